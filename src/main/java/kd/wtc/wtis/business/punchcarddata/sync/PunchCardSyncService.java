package kd.wtc.wtis.business.punchcarddata.sync;

import java.util.List;
import java.util.Map;

/**
 * <p>从外部签到服务同步打卡数据的基类</p>
 */
public abstract class PunchCardSyncService {

    /**
     * 拉取打卡数据并入库
     *
     * @param taskReqMap 任务请求参数
     */
    public abstract void pullPunchCard(Map<String, Object> taskReqMap);

    /**
     * 获取访问令牌
     *
     * @param taskReqMap 任务请求参数
     * @param urlPrefix 服务地址前缀
     * @param refresh 是否不用缓存、重新获取
     * @return 访问令牌
     */
    public abstract String getAccessToken(Map<String, Object> taskReqMap, String urlPrefix, boolean refresh);

    /**
     * @param urlPrefix 服务地址前缀
     * @return 获取令牌的地址
     */
    public abstract String getAccessTokenUrl(String urlPrefix);

    /**
     * 处理一个批次的打卡数据
     *
     * @param batchNumber 批次号
     */
    public abstract void syncCardRecord(String batchNumber);

    /**
     * 校验并过滤拉取到的打卡数据
     *
     * @param data 服务返回的原始数据
     * @return 校验通过的数据
     */
    public abstract List<Map<String, Object>> verifyPunchCards(List<Map<String, Object>> data);

    /**
     * @param taskReqMap 任务请求参数
     * @return 服务地址前缀
     */
    public abstract String getUrlPrefix(Map<String, Object> taskReqMap);

    /**
     * @param taskReqMap 任务请求参数
     * @return 企业标识
     */
    public abstract String getEid(Map<String, Object> taskReqMap);

    /**
     * @param taskReqMap 任务请求参数
     * @return 签到数据密钥
     */
    public abstract String getAttSecret(Map<String, Object> taskReqMap);

    /**
     * @param urlPrefix 服务地址前缀
     * @param accessToken 访问令牌
     * @return 打卡数据查询地址
     */
    public abstract String getAttendanceUrl(String urlPrefix, String accessToken);

    /**
     * 校验任务请求参数
     *
     * @param taskReqMap 任务请求参数
     * @return 错误信息，通过时为空
     */
    public abstract String verifyTaskRequest(Map<String, Object> taskReqMap);

    /**
     * 补全任务请求参数
     *
     * @param taskReqMap 任务请求参数
     */
    public abstract void warpTaskRequest(Map<String, Object> taskReqMap);
}
