/*
 * Pulls clock-in records from the Yzj service for every `bos_user` of one eid and saves the ones
 * not yet stored as punch-card data. pullPunchCard runs the whole job: it checks and fills in the
 * date range, resolves the eid, the address prefix and an access token, then pages through the
 * records for each group of open ids. Each page goes through pullYzjPunchCards, which passes the
 * records to syncPunchCards. That step drops clock ids already stored, maps open id to user,
 * person and attendance file, saves one batch and submits syncCardRecord for that batch to a
 * thread pool. The distributed cache holds the access token and a marker for the last day whose
 * pull finished; warpTaskRequest reads that marker on the next run.
 */
package kd.wtc.wtis.business.punchcarddata.sync;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.api.client.ApiClient;
import kd.bos.api.client.ApiClientFactory;
import kd.bos.api.client.ApiRequest;
import kd.bos.api.client.ApiResult;
import kd.bos.api.client.HttpMethod;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.yzj.config.YzjConfigServiceHelper;
import kd.bos.yzj.model.YzjConfig;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.predata.inte.PreDataTimeZone;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCCacheUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.punchcarddata.PunchCardDataHelper;
import kd.wtc.wtis.business.punchcarddata.PunchCardDataService;
import kd.wtc.wtis.common.kdstring.PunchCardKDString;
import kd.wtc.wtis.common.model.punchcard.YzjAttendanceVo;
import kd.wtc.wtis.constants.punchcarddata.PunchCardSynConstants;
import kd.wtc.wtis.utils.PunchCardUtil;

import org.apache.http.entity.ContentType;

public class YzjPunchCardSyncService extends PunchCardSyncService implements PunchCardSynConstants {

    private static final Log LOG = LogFactory.getLog(YzjPunchCardSyncService.class);


    /**
     * Address prefix that replaces the task's "url" whenever the platform configuration reports
     * deployment mode 1.
     */
    public static final String YZJ_URL_PREFIX_PUBLIC = "https://yunzhijia.com";
    /**
     * Cache-key suffix for the access token; getAccessToken reads and writes the token under the
     * key built from it.
     */
    public static final String ACCESS_TOKEN_KEY = "yzjAccessToken";
    /**
     * Cache-key suffix for the day marker: pullPunchCard stores today's date here after a last
     * page whose end date is today, and warpTaskRequest compares it with today to narrow the
     * default range.
     */
    public static final String TASK_LATEST_KEY = "taskRunLatest";


    /**
     * 从云之家拉取打卡信息,先从系统性参数云之家信息中获取,若未配置再从任务参数中获取
     * @param taskReqMap 任务请求参数
     */
    @Override
    public void pullPunchCard(Map<String, Object> taskReqMap){
        LOG.info("SyncYzjPunchCardTask,pullPunchCard start");

        // 1.verify data
        String errMsg = verifyTaskRequest(taskReqMap);
        // Verification must come before warpTaskRequest: verify rejects a range with only one date
        // given, and warp fills dates only when both are empty, so afterwards start and end are
        // either both set or both empty.
        if (!HRStringUtils.isEmpty(errMsg)){
            LOG.info("SyncYzjPunchCardTask,taskReqMap error[{}]", errMsg);
            throw new KDBizException(errMsg);
        }
        warpTaskRequest(taskReqMap);

        // Both are cast to String below for encoding; when the task left them empty,
        // warpTaskRequest has already set them to yyyy-MM-dd strings.
        Object start = taskReqMap.get("startDate");
        Object end = taskReqMap.get("endDate");
        String eid = getEid(taskReqMap);
        if (HRStringUtils.isEmpty(eid)){
            LOG.info("SyncYzjPunchCardTask,gain eid error");
            throw new KDBizException(PunchCardKDString.getEidErrTips());
        }
        String yzjUrlPrefix = getUrlPrefix(taskReqMap);
        if (HRStringUtils.isEmpty(yzjUrlPrefix)){
            LOG.info("SyncYzjPunchCardTask,gain yzjUrlPrefix error");
            throw new KDBizException(PunchCardKDString.getUrlPrefixErrTips());
        }

        // Page size and open-id group size come from project parameters, 200 and 50 by default;
        // size is also the threshold that decides the last page.
        int size = WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.yzj.pull.max.size", 200);
        int openIdSize = WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.yzj.pull.max.openid.size", 50);

        // 2.获取云之家EID下全部人员的userId和openID
        HRBaseServiceHelper sysUser = new HRBaseServiceHelper("bos_user");
        // The eid must be numeric here, since Long.valueOf throws NumberFormatException for any
        // other text.
        QFilter eidFilter = new QFilter("eid", "=", Long.valueOf(eid));
        QFilter[] filters = new QFilter[]{eidFilter};
        DynamicObject[] userDataArr = sysUser.query("id,useropenid", filters);
        // With no users under the eid, nothing is requested and no day marker is written.
        if (null == userDataArr || userDataArr.length == 0){
            return;
        }
        // Maps open id to user id; a repeated open id keeps the last user id in the map but is
        // sent twice in the open-id list.
        Map<String, Long> openIdMap = new HashMap<>(userDataArr.length);
        List<String> openIds = new ArrayList<>(userDataArr.length);
        for (DynamicObject userData : userDataArr) {
            openIdMap.put(userData.getString("useropenid"),userData.getLong("id"));
            openIds.add(userData.getString("useropenid"));
        }

        // 拆分数据，每 openIdSize 个一组
        List<List<String>> openIdList = Lists.partition(openIds, openIdSize);

        // 3.拉取云之家的打卡信息
        try {
            // A cached token is reused here; the cache is bypassed only after the service reports
            // 10000401 below.
            String accessToken = getAccessToken(taskReqMap, yzjUrlPrefix, false);
            String attendUrlStr = getAttendanceUrl(yzjUrlPrefix, accessToken);
            //分组分页拉取打卡数据,返回记录数不足kd.wtc.wtbs.yzj.pull.max.size配置值时为最后一页
            for (List<String> subOpenIds : openIdList){
                boolean hasNext = true;
                // Page numbers start at 1 and reset for each group.
                int index = 1;
                String subOpenIdStr = String.join(",", subOpenIds);
                // Fixed part of the form body for this group; the page number is appended as
                // "start" for each request.
                String param = "eid=" + URLEncoder.encode(eid,"UTF-8")
                        + "&workDateFrom="+ URLEncoder.encode((String) start,"UTF-8")
                        + "&workDateTo=" + URLEncoder.encode((String) end,"UTF-8")
                        + "&limit=" + URLEncoder.encode(String.valueOf(size),"UTF-8")
                        + "&openIds=" + URLEncoder.encode(subOpenIdStr,"UTF-8");
                while (hasNext){
                    // An empty token ends this group without a request, and the following groups
                    // end the same way because the token is not fetched again.
                    if (HRStringUtils.isEmpty(accessToken)){
                        LOG.warn("SyncYzjPunchCardTask,get accessToken error.");
                        hasNext = false;
                        continue;
                    }
                    ApiRequest syncRequest = new ApiRequest(HttpMethod.POST, attendUrlStr);
                    syncRequest.setContentType(ContentType.APPLICATION_FORM_URLENCODED);

                    String urlParam = param + "&start="+URLEncoder.encode(String.valueOf(index),"UTF-8");
                    syncRequest.setPostData(urlParam);

                    // A successful page is saved inside this call before it returns, so a later
                    // failed page does not undo the pages before it.
                    Map<String, Object> map = pullYzjPunchCards(syncRequest, attendUrlStr, size, openIdMap);
                    boolean isError = (boolean) map.get("error");

                    // Each page gets at most one retry, and only when the service answered with an
                    // errorCode. A transport failure or a body that is not a JSON object carries
                    // no errorCode and ends the group at once. Any errorCode other than 10000401
                    // resends the same request unchanged.
                    if (isError && null != map.get("errorCode")){
                        // For error code 10000401 the token is fetched again with refresh=true,
                        // skipping the cache. The attendance URL and the request are rebuilt because
                        // the token sits in its query string.
                        if ((int) map.get("errorCode") == 10000401){
                            LOG.info("SyncYzjPunchCardTask,accessToken expire,start refresh");
                            accessToken = getAccessToken(taskReqMap, yzjUrlPrefix, true);
                            attendUrlStr = getAttendanceUrl(yzjUrlPrefix, accessToken);
                            syncRequest = new ApiRequest(HttpMethod.POST, attendUrlStr);
                            syncRequest.setContentType(ContentType.APPLICATION_FORM_URLENCODED);
                            syncRequest.setPostData(urlParam);
                        }
                        LOG.info("SyncYzjPunchCardTask,pullPunchCard error,reTry start");
                        map = pullYzjPunchCards(syncRequest, attendUrlStr, size, openIdMap);
                        isError = (boolean) map.get("error");
                    }
                    // A missing "last" counts as the last page. A failed page is not one: it ends
                    // this group's loop without the day marker.
                    boolean isLast = !isError && (null == map.get("last") || (boolean) map.get("last"));
                    if (isError || isLast){
                        LOG.info("SyncYzjPunchCardTask,pullPunchCard end");
                        hasNext = false;
                        // The marker is written as soon as any group reaches its last page with an
                        // end date of today, so groups that run after it do not change it.
                        if (isLast && LocalDate.now().isEqual(Objects.requireNonNull(
                                WTCDateUtils.toLocalDate(WTCDateUtils.str2Date((String) end, "yyyy-MM-dd"))))){
                            String cacheKey = WTCCacheUtils.getKey("wtis", TASK_LATEST_KEY);
                            DistributeSessionlessCache redis = WTCCacheUtils.getCache();
                            redis.put(cacheKey, LocalDate.now().toString());
                        }
                    }else {
                        // A full page of exactly size records means more may follow, so the next
                        // page is requested with the same token and body.
                        index++;
                    }
                }
            }
        } catch (UnsupportedEncodingException exception) {
            LOG.warn("SyncYzjPunchCardTask,get pullPunchCard error.", exception);
        }
    }

    /**
     * 获取云之家认证，02.签到数据密钥获取
     * @param taskReqMap 任务请求参数
     * @param yzjUrlPrefix 云之家地址前缀
     * @param refresh 是否强制刷新
     * @return accessToken
     */
    @Override
    public String getAccessToken(Map<String, Object> taskReqMap, String yzjUrlPrefix, boolean refresh) {
        // A cached non-empty token is returned unless refresh is set; with refresh the endpoint is
        // called and the cached value is overwritten on success.
        DistributeSessionlessCache redis = WTCCacheUtils.getCache();
        String cacheKey = WTCCacheUtils.getKey("wtis", ACCESS_TOKEN_KEY);
        String accessToken = redis.get(cacheKey);
        if (HRStringUtils.isNotEmpty(accessToken) && !refresh){
            return accessToken;
        }
        String eid = getEid(taskReqMap);
        String attSecret = getAttSecret(taskReqMap);
        // The secret comes from the system parameter first and then from the task's "secret"; if
        // both are empty, the run stops with an error.
        if (HRStringUtils.isEmpty(attSecret)){
            LOG.warn("云之家移动签到数据同步,获取签到数据密钥失败");
            throw new KDBizException(PunchCardKDString.getAttSecretErrTips());
        }

        String accessTokenUrl = getAccessTokenUrl(yzjUrlPrefix);
        ApiRequest tokenRequest = new ApiRequest(HttpMethod.POST, accessTokenUrl);
        tokenRequest.setContentType(ContentType.APPLICATION_JSON);
        Map<String, Object> tokenParam = new HashMap<>(8);
        tokenParam.put("eid", eid);
        tokenParam.put("secret", attSecret);
        // The request body carries the eid, the secret, the current epoch milliseconds and the
        // fixed scope "resGroupSecret".
        tokenParam.put("timestamp", new Date().getTime());
        tokenParam.put("scope", "resGroupSecret");
        tokenRequest.setPostData(tokenParam);
        ApiResult apiResult = ApiClientFactory.getInternal().execute(tokenRequest);
        if (!apiResult.isOk()){
            String errorMsg = PunchCardKDString.getUrlTips(accessTokenUrl);
            LOG.warn(errorMsg);
            throw new KDBizException(errorMsg);
        }
        Object json  = JSON.parseObject(apiResult.getData(), Object.class);
        // On this endpoint errorCode 0 means success, while the clock-in list uses 200. The new
        // token is cached for 3600 seconds.
        if (json instanceof Map){
            Map<String,Object> resultMap = (Map) json;
            if (!resultMap.get("errorCode").equals(0)){
                String errorMsg = PunchCardKDString.postRequestTips(accessTokenUrl,resultMap.get("description").toString());
                LOG.warn(errorMsg);
                throw new KDBizException(errorMsg);
            }
            Map data = (Map) resultMap.get("data");
            redis.put(cacheKey,data.get("accessToken").toString(),3600, TimeUnit.SECONDS);
            return data.get("accessToken").toString();
        }
        // A body that is not a JSON object yields null, and pullPunchCard then skips every group
        // for lack of a token.
        return null;
    }

    /**
     * 获取云之家accessToken URL
     * @param yzjUrlPrefix 云之家地址前缀
     * @return accessToken URL
     */
    @Override
    public String getAccessTokenUrl(String yzjUrlPrefix) {
        // The path is appended as is, so a prefix ending in a slash produces a double slash.
        return yzjUrlPrefix + "/gateway/oauth2/token/getAccessToken";
    }

    //Map的key是数据处理状态-进行下次数据拉取时的判断使用
    // last true:数据已处理完毕 false:未处理完毕
    private Map<String, Object> pullYzjPunchCards(ApiRequest syncRequest, String urlStr, int size, Map<String, Long> openIdMap) {
        // Result keys: "error" is always set, "errorCode" only when the service answered with a
        // non-200 errorCode, and "last" only on success.
        Map<String, Object> result = new HashMap<>(8);
        ApiClient.Option option = new ApiClient.Option();
        // Read and connect timeouts come from project parameters, 600000 ms and 120000 ms by
        // default.
        option.readTimeout = WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.yzj.pull.read.timeout", 600000);
        option.connectTimeout = WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.yzj.pull.connect.timeout",120000);
        long start = System.currentTimeMillis();
        ApiClient client = ApiClientFactory.getInternal(option);
        ApiResult apiResult = client.execute(syncRequest);
        long end = System.currentTimeMillis();
        LOG.info("SyncYzjPunchCardTask,pullYzjPunchCards,cost={}ms",end-start);
        // 日志中不输出accessToken
        String logUrl = urlStr.replaceAll("accessToken=[^&]*", "accessToken=***");
        if (!apiResult.isOk()){
            String errorMsg = PunchCardKDString.getUrlTips(logUrl);
            LOG.warn(errorMsg + ",data={},postData={}",apiResult.getData(),syncRequest.getPostData());
            result.put("error", true);
            return result;
        }
        Object json = JSON.parseObject(apiResult.getData(), Object.class);
        if (!(json instanceof Map)){
            String errorMsg = PunchCardKDString.pullPunchCardTips(logUrl);
            LOG.warn(errorMsg + ",data={},postData={}",apiResult.getData(),syncRequest.getPostData());
            result.put("error", true);
            return result;
        }
        Map<String,Object> resultMap = (Map) json;
        // The parsed errorCode must equal the Integer 200. Any other value is returned as
        // errorCode so pullPunchCard can react to 10000401.
        if (!resultMap.get("errorCode").equals(200)){
            String errorMsg = PunchCardKDString.pullPunchCardTips(logUrl);
            LOG.warn(errorMsg + ",errCode={},errMsg={},postData={},traceId={}",resultMap.get("errorCode"),resultMap.get("error"),syncRequest.getPostData(),resultMap.get("traceId"));
            result.put("error", true);
            result.put("errorCode", resultMap.get("errorCode"));
            return result;
        }
        List<Map<String, Object>> data = (List<Map<String, Object>>) resultMap.get("data");
        result.put("error", false);
        // For example, 137 records with a limit of 200 mark the last page. Exactly 200 records
        // lead to one more request, which may come back empty and then ends the group.
        if (HRCollUtil.isEmpty(data) || data.size() < size){
            result.put("last", true);
        }else {
            result.put("last", false);
        }
        LOG.info("SyncYzjPunchCardTask,get yzjPunchCard success,start syncPunchCards,size={}",HRCollUtil.isEmpty(data) ? 0 : data.size());

        // Records are saved after "last" is decided, so a save that throws leaves the result
        // unused and the exception propagates to pullPunchCard.
        syncPunchCards(data, openIdMap);
        return result;
    }

    /**
     * 保存打卡数据
     * @param data 调用接口返回的数据
     */
    public void syncPunchCards(List<Map<String, Object>> data, Map<String, Long> openIdMap){
        // An empty page saves nothing, and the repeat check below is not queried.
        if (HRCollUtil.isEmpty(data)){
            return;
        }
        // Records whose clockId is already stored under equipment number 1010_S are removed here.
        List<Map<String, Object>> punchCardList = verifyPunchCards(data);
        if (HRCollUtil.isEmpty(punchCardList)){
            LOG.info("SyncYzjPunchCardTask,get yzjPunchCard success,punchCardList is empty");
            return;
        }

        // 2.解析punchCardList
        List<YzjAttendanceVo> voList = translatePunchCardData(punchCardList);
        // Records whose open id is not among the eid's users are dropped, so the openIdMap lookups
        // below always find a value to unbox.
        voList = voList.stream().filter(vo -> null != openIdMap.get(vo.getOpenId())).collect(Collectors.toList());
        if (HRCollUtil.isEmpty(voList)){
            LOG.info("SyncYzjPunchCardTask,get yzjPunchCard success,YzjAttendanceVoList is empty");
            return;
        }

        // 3.收集打卡数据对应的BOS用户ID
        Set<Long> userIds = new HashSet<>(voList.size());
        for (YzjAttendanceVo vo : voList) {
            long userId = openIdMap.get(vo.getOpenId());
            userIds.add(userId);
        }

        // 4.保存打卡数据
        savePunchCards(voList, userIds, openIdMap);
    }

    /**
     * Resolves users to persons and persons to attendance files, builds and saves one batch from
     * the records that match, then hands that batch to the thread pool.
     */
    private void savePunchCards(List<YzjAttendanceVo> voList, Set<Long> userIds,Map<String, Long> openIdMap) {

        // 1.查询人员信息
        Set<Long> personIds = new HashSet<>(userIds.size());
        List<Long> userIdList = new ArrayList<>(userIds);
        Map<Long,Long> userIdMap = new HashMap<>(userIds.size());
        // Users without person data, or every user when the call fails, stay out of userIdMap, and
        // getAttFileDy later skips their records.
        Map<String, Object> userInfo = HRPIMServiceImpl.getInstance().queryPersonInfoByUserIds(userIdList);
        if (userInfo != null && (boolean) userInfo.get("success") && userInfo.get("data") != null) {
            Map<Long, Object> userData = (Map<Long, Object>) userInfo.get("data");
            for (Long userId : userIds) {
                Map data = (Map) userData.get(userId);
                if (data != null) {
                    personIds.add((Long) data.get("person"));
                    userIdMap.put(userId,((Long)data.get("person")));
                }
            }
        }

        // 2. 查询考勤档案
        String queryFields = "id,boid,number,attperson.id,bsed,bsled,startdate,enddate,personnum";
        AttFileQueryParam queryParam = new AttFileQueryParam();
        queryParam.setAuthCheck(Boolean.FALSE);
        queryParam.setProperties(queryFields);
        queryParam.setAttStatus(null);
        queryParam.setAttPersonSetIds(personIds);
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);
        // File boids feed the card-schedule lookup. Files are grouped by person id because one
        // person can have several files over different periods.
        Set<Long> attFileBoIds = attFileList.stream().map(attFile -> attFile.getLong("boid")).collect(Collectors.toSet());
        Map<Long, List<DynamicObject>> attFileMap = attFileList.stream().collect(Collectors.groupingBy(attFile -> attFile.getLong("attperson.id")));
        // With no attendance files, nothing is saved and no batch number is drawn.
        if (HRMapUtils.isEmpty(attFileMap)){
            return;
        }

        // 3.封装数据并入库，同一批次入库的数据同一个批次号
        String batchNumber = PunchCardUtil.getBatchNumber();
        List<DynamicObject> punchCardDys = genPunchCardDys(voList, attFileMap, userIdMap,openIdMap, attFileBoIds, batchNumber);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtis_punchcarddata");
        // Records are saved before the task is submitted so that the task can find them by batch
        // number.
        helper.save(punchCardDys.toArray(new DynamicObject[0]));
        try {
            long startTime = System.currentTimeMillis();
            // Only the submission is timed, not the work itself. A submission error is logged, and
            // the saved records remain with their batch number.
            PunchCardSyncThreadPoolExecutor.execute(() -> syncCardRecord(batchNumber));
            long endTime = System.currentTimeMillis();
            LOG.info("SyncYzjPunchCardTask,sync_cardData_{}ms",endTime-startTime);
        }catch (Exception e){
            LOG.warn("SyncYzjPunchCardTask,sync_cardData_error ", e);
        }
    }

    @Override
    public void syncCardRecord(String batchNumber){
        // Loads the batch's records and passes them to PunchCardDataService.dealWithData; an empty
        // batch returns quietly. Any exception or error is logged and rethrown as KDBizException
        // with an empty code and the original message.
        try{
            long startTime = System.currentTimeMillis();
            DynamicObject[] punchCardDys = PunchCardDataHelper.getDataByBatchNumber(batchNumber);
            if (null == punchCardDys || punchCardDys.length == 0){
                return;
            }
            PunchCardDataService.dealWithData(punchCardDys);
            long endTime = System.currentTimeMillis();
            LOG.info("SyncYzjPunchCardTask,sync_cardData：{}",endTime-startTime);
        }catch (Exception e){
            LOG.warn("SyncYzjPunchCardTask,sync_cardData_error", e);
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        }catch (Throwable thr){
            LOG.warn("SyncYzjPunchCardTask,sync_cardData_thr", thr);
            throw new KDBizException(thr, new ErrorCode("", thr.getMessage()));
        }
    }

    private List<DynamicObject> genPunchCardDys(List<YzjAttendanceVo> dataList,
                                                Map<Long, List<DynamicObject>> attFileMap,
                                                Map<Long,Long> userIdMap,
                                                Map<String, Long> openIdMap,
                                                Set<Long> attFileBoIds,
                                                String batchNumber) {
        // 1.查询考勤卡号
        AttFileScheduleQueryParam param = new AttFileScheduleQueryParam();
        param.setFileBoIdSet(attFileBoIds);
        // Card schedules keyed by attendance-file boid; getAttCard picks the entry valid at each
        // punch time.
        Map<Long,List<DynamicObject>> attCardMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.CARD,param);

        // 2.封装数据
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtis_punchcarddata");
        List<DynamicObject> punchCardDys = new ArrayList<>(dataList.size());
        // Creator and modifier are the current request user, and every record in the batch shares
        // one create and modify timestamp.
        Long uid= RequestContext.get().getCurrUserId();
        Date currDate = new Date();
        for (YzjAttendanceVo vo : dataList) {
            // The record's "time" is read as epoch milliseconds.
            Date punchTime = new Date(vo.getTime());
            DynamicObject attFileDy = getAttFileDy(vo, attFileMap, userIdMap, openIdMap);
            // Records with no attendance file covering the punch time are skipped and not saved.
            if (null == attFileDy){
                continue;
            }
            DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
            dynamicObject.set("number", attFileDy.getString("personnum"));
            String attCard = getAttCard(attFileDy.getLong("boid"), attCardMap, punchTime);
            dynamicObject.set("card", attCard);
            // The date comes from the record's "day" text, while the time of day is formatted from
            // the epoch milliseconds. The timezone is always the Beijing preset.
            dynamicObject.set("punchcarddate", WTCDateUtils.str2Date(vo.getDay(), "yyyy-MM-dd"));
            dynamicObject.set("punchcardtime", WTCDateUtils.date2Str(punchTime, "HH:mm:ss"));
            dynamicObject.set("timezone", PreDataTimeZone.PD_TIME_ZONE_BEIJING_ID);
            dynamicObject.set("equipment", PunchCardKDString.YzjDefaultTips());
            // Equipment number 1010_S together with dataid set to clockId is the pair that
            // filterRepeatedData matches on later runs.
            dynamicObject.set("equipnumber", "1010_S");
            dynamicObject.set("signsourcename", PunchCardKDString.YzjTips());
            // Places longer than 200 characters are cut, so a 250-character place keeps its first
            // 200.
            dynamicObject.set("place", vo.getPosition().length() > 200 ? vo.getPosition().substring(0, 200) : vo.getPosition());
            dynamicObject.set("status", "0");
            dynamicObject.set("times", 0);
            dynamicObject.set("dataid", vo.getClockId());
            dynamicObject.set("batchnumber", batchNumber);
            dynamicObject.set("signsource", "1");
            dynamicObject.set("creator", uid);
            dynamicObject.set("modifier", uid);
            dynamicObject.set("createtime", currDate);
            dynamicObject.set("modifytime", currDate);
            punchCardDys.add(dynamicObject);
        }
        return punchCardDys;
    }

    /**
     * Returns the card of the first schedule entry whose bsed to bsled range contains the punch
     * time, with both ends inclusive. Entries missing either bound are skipped. Returns null when
     * no entry matches or the file has no schedule.
     */
    private String getAttCard(long boId, Map<Long, List<DynamicObject>> attCardMap, Date punchTime) {
        List<DynamicObject> cardEntry = attCardMap.get(boId);
        if (null == cardEntry){
            return null;
        }
        for (DynamicObject attCard : cardEntry) {
            if (attCard.getDate("bsed") != null && attCard.getDate("bsed").compareTo(punchTime) <= 0
                    && attCard.getDate("bsled") != null && attCard.getDate("bsled").compareTo(punchTime) >= 0){
                return attCard.getString(AttFileScheduleEnum.CARD.getKey());
            }
        }
        return null;
    }

    private DynamicObject getAttFileDy(YzjAttendanceVo vo, Map<Long, List<DynamicObject>> attFileMap,
                                       Map<Long, Long> userIdMap, Map<String, Long> openIdMap) {
        // Open ids were filtered against openIdMap in syncPunchCards, so this lookup finds a user
        // id.
        long userId = openIdMap.get(vo.getOpenId());
        if (HRMapUtils.isEmpty(userIdMap) || null == userIdMap.get(userId)){
            LOG.info("SyncYzjPunchCardTask,according openID[{}] and userID[{}] not found personID",vo.getOpenId(),userId);
            return null;
        }
        long personId = userIdMap.get(userId);
        List<DynamicObject> attFileDys = attFileMap.get(personId);
        if (null == attFileDys){
            return null;
        }
        Date punchTime = new Date(vo.getTime());
        // The first file whose startdate to enddate range contains the punch time is chosen, with
        // both bounds inclusive.
        for (DynamicObject attFileDy : attFileDys) {
            Date startDate = attFileDy.getDate("startdate");
            Date endDate = attFileDy.getDate("enddate");
            if (!startDate.after(punchTime) && !endDate.before(punchTime)){
                return attFileDy;
            }
        }
        return null;
    }

    /**
     * Copies the raw fields into value objects. The casts require "time" to be a Long and
     * "clockInSource" an Integer in the parsed JSON; any other type raises ClassCastException.
     */
    private List<YzjAttendanceVo> translatePunchCardData(List<Map<String, Object>> data) {
        List<YzjAttendanceVo> list = new ArrayList<>(data.size());
        for (Map<String, Object> map : data) {
            YzjAttendanceVo vo = new YzjAttendanceVo();
            vo.setClockId((String) map.get("clockId"));
            vo.setDay((String) map.get("day"));
            vo.setOpenId((String) map.get("openId"));
            vo.setTime((long) map.get("time"));
            vo.setClockInSource((int) map.get("clockInSource"));
            vo.setClockInType((String) map.get("clockInType"));
            // approveStatus is read only when clockInSource is 7 and approveResult is a non-empty
            // map.
            if (7 == (int)map.get("clockInSource")){
                Map<String, Object> approveResult = (Map<String, Object>) map.get("approveResult");
                if (!HRMapUtils.isEmpty(approveResult)){
                    vo.setApproveStatus((String) approveResult.get("approveStatus"));
                }
            }
            vo.setPositionResult((String) map.get("positionResult"));
            vo.setPosition((String) map.get("position"));
            list.add(vo);
        }
        return list;
    }

    /**
     * 校验过滤的打卡数据
     * @param data 调用接口返回的原始数据
     * @return 返回过滤校验成功的打卡数据
     */
    @Override
    public List<Map<String, Object>> verifyPunchCards(List<Map<String, Object>> data) {
        // The only check applied is the repeat filter against stored records.
        return filterRepeatedData(data);
    }

    //去除重复记录
    private List<Map<String, Object>> filterRepeatedData(List<Map<String, Object>> data) {
        // Looks up stored records with equipment number 1010_S whose dataid is among this page's
        // clock ids and drops those clock ids, so records saved by an earlier page or run are not
        // saved twice.
        Set<String> externalIds = data.stream().map(map -> (String) map.get("clockId")).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtis_punchcarddata");
        QFilter equipNoQFilter = new QFilter("equipnumber", "=", "1010_S");
        QFilter externalQFilter = new QFilter("dataid", "in", externalIds);
        DynamicObject[] result = helper.query("dataid", new QFilter[]{equipNoQFilter, externalQFilter});
        Set<String> existIds = Arrays.stream(result).map(dy -> dy.getString("dataid")).collect(Collectors.toSet());
        LOG.info("SyncYzjPunchCardTask,RepeatedData size[{}]",existIds.size());
        return data.stream().filter(map -> !existIds.contains(((String) map.get("clockId")))).collect(Collectors.toList());
    }

    /**
     * 获取云之家地址前缀,系统参数为空,从私有云配置读取
     * @param taskReqMap 任务请求参数
     * @return 云之家地址前缀
     */
    @Override
    public String getUrlPrefix(Map<String, Object> taskReqMap) {
        // Order of precedence: the public prefix when deployment mode is 1, otherwise the task's
        // "url", then the configured URL, and finally an empty string, which pullPunchCard
        // rejects.
        String yzjUrl = (String) taskReqMap.get("url");
        YzjConfig yzjConfig = YzjConfigServiceHelper.getConfig();
        if (null != yzjConfig && yzjConfig.getDeploymentMode() == 1) {
            yzjUrl = YZJ_URL_PREFIX_PUBLIC;
        }
        if (HRStringUtils.isEmpty(yzjUrl)){
            LOG.info("SyncYzjPunchCardTask,cannot gain yzjUrl from sys 3rd param,try to gain from private cloud");
            yzjUrl =  (null != yzjConfig) ? yzjConfig.getUrl() : "";
        }
        return yzjUrl;
    }

    /**
     * 获取云之家eid,系统参数为空,从任务参数'企业标识'信息中获取
     * @param taskReqMap 任务请求参数
     * @return eid
     */
    @Override
    public String getEid(Map<String, Object> taskReqMap) {
        YzjConfig yzjConfig = YzjConfigServiceHelper.getConfig();
        // The eid from the platform configuration takes precedence. The task's "eid" is used only
        // when there is no configuration or the configured one is empty.
        String eid = (null != yzjConfig) ? yzjConfig.getEid() : null;
        if (HRStringUtils.isEmpty(eid)){
            LOG.info("SyncYzjPunchCardTask,cannot gain eid from sys app param,try to gain from app task param");
            eid = (String) taskReqMap.get("eid");
        }
        return eid;
    }

    /**
     * 获取云之家attSecret,系统参数为空,从'任务配置参数'中获取
     * @param taskReqMap 任务请求参数
     * @return attSecret
     */
    @Override
    public String getAttSecret(Map<String, Object> taskReqMap) {
        // The system parameter wins; the task's "secret" is used only when it is empty.
        String attSecret = SystemParamQueryUtil.getPunchCardAttSecret();
        if (HRStringUtils.isEmpty(attSecret)){
            LOG.info("SyncYzjPunchCardTask,cannot gain yzjUrl from sys app param,try to gain from task param");
            attSecret = (String) taskReqMap.get("secret");
        }
        return attSecret;
    }

    /**
     * 获取云之家请求地址
     * @param yzjUrlPrefix 云之家地址前缀
     * @param accessToken 访问令牌
     * @return 打卡数据查询地址
     */
    @Override
    public String getAttendanceUrl(String yzjUrlPrefix, String accessToken) {
        String attendanceUrl = yzjUrlPrefix+"/gateway/attendance-data/v1/clockIn/list?accessToken=%s";
        // The token is placed in the query string, which is why pullPunchCard rebuilds the URL
        // after refreshing the token.
        return String.format(attendanceUrl, accessToken);
    }

    /**
     * 校验请求参数的日期:
     * 1.日期都为空是支持的
     * 2.都不为空的校验
     * 3.不能有一个为空
     * @param taskReqMap 任务请求参数
     * @return 错误信息
     */
    @Override
    public String verifyTaskRequest(Map<String, Object> taskReqMap){
        String start = (String) taskReqMap.get("startDate");
        String end = (String) taskReqMap.get("endDate");
        // Both dates empty is allowed, but exactly one empty is an error.
        if ((HRStringUtils.isEmpty(start) && !HRStringUtils.isEmpty(end)) || (!HRStringUtils.isEmpty(start) && HRStringUtils.isEmpty(end))){
            return PunchCardKDString.dateErrTips();
        }
        if (!HRStringUtils.isEmpty(start) && !HRStringUtils.isEmpty(end)){
            // A date that does not parse as yyyy-MM-dd returns the format error, and a start after
            // the end returns the range error.
            Date startDate = WTCDateUtils.str2Date(start, "yyyy-MM-dd");
            Date endDate = WTCDateUtils.str2Date(end, "yyyy-MM-dd");
            if (null == startDate || null == endDate){
                return PunchCardKDString.dateFormatErrTips();
            }
            if (startDate.after(endDate)) {
                return PunchCardKDString.dateRangeErrTips();
            }
            // The allowed span comes from a project parameter, 5 by default; a daysBetween result
            // above it is rejected.
            int dateRange = WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.yzj.dateRange.max", 5);
            if (WTCDateUtils.daysBetween(startDate, endDate) > dateRange){
                return PunchCardKDString.dateRangeMaxErrTips(dateRange);
            }
        }
        return null;
    }

    /**
     * 规范化请求参数，日期都为空时默认拉取昨天到当天；当天已拉取完成的，开始日期和结束日期都改成当天
     * @param taskReqMap 任务请求参数
     */
    @Override
    public void warpTaskRequest(Map<String, Object> taskReqMap){
        String start = (String) taskReqMap.get("startDate");
        String end = (String) taskReqMap.get("endDate");
        // Defaults apply only when both dates are empty; explicit dates are left untouched.
        if (HRStringUtils.isEmpty(start) && HRStringUtils.isEmpty(end)){
            DistributeSessionlessCache redis = WTCCacheUtils.getCache();
            String cacheKey = WTCCacheUtils.getKey("wtis", TASK_LATEST_KEY);
            String taskRunLast = redis.get(cacheKey);
            LocalDate now = LocalDate.now();
            Date taskRunLastDate = HRStringUtils.isEmpty(taskRunLast) ? null : WTCDateUtils.str2Date(taskRunLast, "yyyy-MM-dd");
            // A marker equal to today means a run already reached a last page for today, so only
            // today is pulled; otherwise the range covers yesterday and today.
            if (null != taskRunLastDate && now.isEqual(WTCDateUtils.toLocalDate(taskRunLastDate))){
                taskReqMap.put("startDate", now.toString());
                taskReqMap.put("endDate", now.toString());
            }else {
                taskReqMap.put("startDate", now.minusDays(1).toString());
                taskReqMap.put("endDate", now.toString());
            }
        }
    }

}
