/*
 * Exports pushed attendance data detail rows to an Excel workbook and writes the result over a
 * given file. print truncates the target, streams a sheet through Apache POI SXSSF into a temp
 * file, then copies the temp bytes into the target over file channels. The sheet gets a styled
 * header, then data rows. Ids cached on the form view are read in chunks of 1000. Each chunk's
 * attendance records are queried under the current user's data rule and kept only for the
 * requested attendance items, and the withdraw columns are filled from task detail records grouped
 * by id. getKeyMap supplies each column's property, position and title, and that one map drives
 * headers, query fields and cell values.
 */
package kd.wtc.wtis.business.attdata.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtis.business.attdata.service.IAttRecordPrintService;
import kd.wtc.wtis.business.web.helper.BizDataFailStatusEnum;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.enums.AttDataTypeEnum;
import kd.wtc.wtis.enums.AttFileBaseStatusEnum;
import kd.wtc.wtis.enums.IntegrStatusEnum;
import kd.wtc.wtis.enums.WithDrawResultEnum;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class AttRecordPushPrintServiceImpl implements IAttRecordPrintService {
    private static final Log LOG = LogFactory.getLog(AttRecordPushPrintServiceImpl.class);
    /**
     * Project parameter read once when the class loads. When it is empty, getKeyMap falls back to
     * its built-in columns; otherwise this text is parsed as JSON into the column map.
     */
    private static final String PRINT_DATA = WTCAppContextHelper.getProjectParams().getString("kd.wtc.wtis.fromplugin.web.integration.attdatadetaillist.printdata", "");


    @Override
    public boolean suppose(String matchStr) {
        // Returns true only for the match string "1".
        return WTCStringUtils.equals(matchStr, "1");
    }

    @Override
    public void print(File file, List<String> nameList, List<Long> attItemIdList, IFormView formView) {
        // May be null if the temp file cannot be created. The FileOutputStream constructor below
        // then fails, the exception is logged, and the copy step is skipped, so the target is left
        // empty.
        File resultFile = createTempFile();
        // Truncating first matters because the channel opened later with WRITE alone overwrites
        // from position 0 but does not shorten the file. Without this, old bytes past the new
        // content would remain.
        writeEmpty(file);
        // SXSSF streams rows to disk rather than holding the whole sheet in memory. Both resources
        // close at the end of this block, so the temp file is complete before the copy reads it.
        try (SXSSFWorkbook wb = new SXSSFWorkbook();
             FileOutputStream out = new FileOutputStream(resultFile)) {
            long time = System.currentTimeMillis();
            Sheet sheet = wb.createSheet();
            long time1 = System.currentTimeMillis();
            LOG.info("AttDataDetList.afterExportFile.getAttFileItemCountValues cost time:{}", time1 - time);
            builtSheet(wb, sheet, attItemIdList, formView);
            long time2 = System.currentTimeMillis();
            LOG.info("AttDataDetList.afterExportFile.packageItemValue2Excel cost time:{}", time2 - time1);
            wb.write(out);
        } catch (Exception exception) {
            LOG.warn(" AttDataList_export_file_warn:{}", exception.getMessage());
        }

        if (resultFile != null) {
            try (final FileChannel fileChannel = FileChannel.open(Paths.get(file.toURI()), StandardOpenOption.WRITE);
                 final FileChannel tempFileChannel = FileChannel.open(Paths.get(resultFile.toURI()), StandardOpenOption.READ)) {
                // Copies the temp file from position 0 for its full size into the target channel,
                // which starts writing at position 0.
                tempFileChannel.transferTo(0, tempFileChannel.size(), fileChannel);
            } catch (Exception exception) {
                LOG.warn("fileChannel copy file_warn:{}", exception.getMessage());
            }
            // The temp file is only the copy's source.
            resultFile.delete();
        }
    }

    @Override
    public void setFileName(BeforeExportFileEvent env, String taskNumber) {
        env.setFileName(IntegrationKDString.exportPushName(taskNumber));
    }

    private File createTempFile() {
        File resultFile = null;
        try {
            // Returns null on IOException instead of throwing; print guards the copy with a null
            // check.
            resultFile = File.createTempFile("temp", "xlsx", null);
        } catch (IOException e) {
            LOG.warn(" create temp file warn ", e);
        }
        return resultFile;
    }

    private void writeEmpty(File file) {
        try (FileWriter out = new FileWriter(file)) {
            //直接清空原内容
            out.write("");
        } catch (Exception exception) {
            LOG.warn("writeempty_warn:{}", exception.getMessage());
        }
    }

    /**
     * 组装报表内容
     */
    private void builtSheet(SXSSFWorkbook wb, Sheet sheet, List<Long> attItemIds, IFormView iFormView) {
        // One header style object is shared by every header cell. Data cells get their own date
        // style per query chunk.
        CellStyle topRowCellStyle = wb.createCellStyle();
        setTopCellStyle(topRowCellStyle);
        // 创建头行
        builtTopRow(sheet, topRowCellStyle);
        // 查询数据
        getDetailData(attItemIds, wb, sheet, iFormView);


    }

    /**
     * Header look: solid 25% grey fill, no borders, vertically centered, unwrapped text; the style
     * is also marked locked.
     */
    private void setTopCellStyle(CellStyle topCellStyle) {
        topCellStyle.setFillBackgroundColor(IndexedColors.AUTOMATIC.getIndex());
        topCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        topCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        topCellStyle.setLocked(true);
        topCellStyle.setAlignment(HorizontalAlignment.GENERAL);
        topCellStyle.setBorderBottom(BorderStyle.NONE);
        topCellStyle.setBorderLeft(BorderStyle.NONE);
        topCellStyle.setBorderRight(BorderStyle.NONE);
        topCellStyle.setBorderTop(BorderStyle.NONE);
        topCellStyle.setBottomBorderColor((short) 8);
        topCellStyle.setIndention((short) 0);
        topCellStyle.setLeftBorderColor((short) 8);
        topCellStyle.setQuotePrefixed(false);
        topCellStyle.setRightBorderColor((short) 8);
        topCellStyle.setRotation((short) 0);
        topCellStyle.setShrinkToFit(false);
        topCellStyle.setTopBorderColor((short) 8);
        topCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        topCellStyle.setWrapText(false);
    }

    /**
     * Writes a value by its runtime type. Date gets the date style, Double and Float become
     * numbers, and Boolean and Integer keep their types. Any other non-null value, for example a
     * Long or BigDecimal, is written as its toString text, and null leaves the cell blank.
     */
    private void createCellByType(Object value, Cell cell, CellStyle dateCellStyle) {
        if (value instanceof Date) {
            cell.setCellStyle(dateCellStyle);
            cell.setCellValue((Date) value);
        } else if (value instanceof Double || value instanceof Float) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Integer) {
            cell.setCellValue((Integer) value);
        } else if (value != null) {
            cell.setCellValue(value.toString());
        }
    }

    // 创建头行
    private void builtTopRow(Sheet sheet, CellStyle topCellStyle) {
        // 查到字段
        Map<String, Tuple<String, String>> keyMap = getKeyMap();

        // The header sits on row 0, so data rows start at row 1. Cell position comes from the
        // tuple key, not from iteration order, because the HashMap order is arbitrary.
        Row topRow = sheet.createRow(0);
        for (Map.Entry<String, Tuple<String, String>> entry : keyMap.entrySet()) {
            String title = entry.getValue().getValue();
            int cellNum = Integer.parseInt(entry.getValue().getKey());
            Cell valueCell = topRow.createCell(cellNum, CellType.STRING);
            valueCell.setCellValue(title);
            valueCell.setCellStyle(topCellStyle);
        }

        // Widths are in 1/256 of a character, so 5000 is about 19 characters; the two reason
        // columns are then widened to 10000. keyMap.get is dereferenced for abnreason and
        // withdrawexinfo, so a configured map without either key throws here.
        keyMap.forEach((key, value) -> sheet.setColumnWidth(Integer.parseInt(value.getKey()), 5000));
        sheet.setColumnWidth(Integer.parseInt(keyMap.get("abnreason").getKey()), 10000);
        sheet.setColumnWidth(Integer.parseInt(keyMap.get("withdrawexinfo").getKey()), 10000);
    }

    /**
     * @param attItemIds 考勤项目id
     * @param wb
     * @param sheet
     * @param iFormView
     */
    private void getDetailData(List<Long> attItemIds, SXSSFWorkbook wb, Sheet sheet, IFormView iFormView) {
        // Ids of the rows to export come from the page cache key exportidlist as JSON. With none,
        // the sheet keeps only its header.
        List<Long> ids = SerializationUtils.fromJsonString(iFormView.getPageCache().get("exportidlist"), List.class);
        if (CollectionUtils.isEmpty(ids)) return;
        //查询任务明细表
        HRBaseServiceHelper attDataDetServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        QFilter taskdetail = new QFilter("id", "in", ids);
        // Withdraw result and reason live on the task detail entity. They are fetched once for all
        // ids and grouped by id so each data row can look them up. If nothing is found, the empty
        // map made above is kept.
        DynamicObject[] detailObject = attDataDetServiceHelper.queryOriginalArray("withdrawresult,withdrawexinfo,id", new QFilter[]{taskdetail});
        Map<Long, List<DynamicObject>> detailMap = Maps.newHashMapWithExpectedSize(16);
        if (detailObject != null && detailObject.length != 0) {
            detailMap = Arrays.asList(detailObject).stream().collect(Collectors.groupingBy(ob -> ob.getLong("id")));
        }

        // Ids are processed in chunks of at most 1000 to bound each in-filter. For 2500 ids, index
        // 0 and index 1000 take 1000 each. At index 2000, end is 3000, which exceeds 2500, so
        // limit is 1000 - (3000 - 2500) = 500.
        int maxValue = 1000;
        int size = ids.size();
        int num = 0;
        for (int index = 0; index < size; index += maxValue) {
            int end = index + maxValue;
            int limit = maxValue;
            if (end > size) {
                limit = maxValue - (end - size);
            }
            List<Long> detailIds = ids.stream().skip(index).limit(limit).collect(Collectors.toList());
            // num carries the count of rows written so far into the next chunk, so rows continue
            // without overlap.
            num = getPayAttDataInfo(detailIds, attItemIds, num, wb, sheet, detailMap);
        }
    }

    /**
     * Queries the attendance data for one chunk of task detail ids and appends one row per kept
     * record, starting at row index + 1. Returns the updated row count.
     */
    private int getPayAttDataInfo(List<Long> detailIds, List<Long> attItemIds, int index, SXSSFWorkbook wb, Sheet sheet, Map<Long, List<DynamicObject>> detailMap) {
        // 查到字段
        Map<String, Tuple<String, String>> keyMap = getKeyMap();
        QFilter qFilter = new QFilter("taskdetail", "in", detailIds);
        long currUserId = RequestContext.get().getCurrUserId();
        // Adds the current user's data permission rule on attfile.org to the chunk filter, so
        // records outside the user's scope are not exported.
        QFilter dataQFilter = HRAuthService.getInstance().getDataRule(currUserId, "wtis", "wtis_payattdatainfo", "attfile.org", "47150e89000000ac", Collections.emptyMap());
        qFilter.and(dataQFilter);
        // 出勤表中查询数据
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
        Set<String> queryProps = Sets.newHashSetWithExpectedSize(16);
        queryProps.add("attperiodentry.name");
        queryProps.addAll(keyMap.keySet());
        // Needed to look up the matching task detail in detailMap.
        queryProps.add("taskdetail.id");
        // The withdraw columns are not fields of this entity. getColumnValue fills them from
        // detailMap, so they are dropped from the select list.
        queryProps.remove("withdrawresult");
        queryProps.remove("withdrawexinfo");
        DynamicObject[] queryDynObj = hrBaseServiceHelper.query(String.join(",", queryProps), new QFilter[]{qFilter});
        // An empty chunk writes nothing and returns the count unchanged.
        if (queryDynObj == null || queryDynObj.length == 0) {
            return index;
        }
        // A new date style in yyyy-MM-dd format is made for each chunk and applied only to Date
        // values.
        CellStyle dateCellStyle = wb.createCellStyle();
        CreationHelper createHelper = wb.getCreationHelper();
        dateCellStyle.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-MM-dd"));
        for (DynamicObject dynamicObject : queryDynObj) {
            Long attitemId = dynamicObject.getLong("attitem.id");
            // Records for items that were not requested are skipped. index advances only for
            // written rows, so the sheet has no blank rows.
            if (!attItemIds.contains(attitemId)) continue;
            Long taskDetailId = dynamicObject.getLong("taskdetail.id");
            List<DynamicObject> detailObjectList;
            if (WTCCollections.isNotEmpty(detailMap)) {
                detailObjectList = detailMap.get(taskDetailId);
            } else {
                // With no task details at all, an empty list leaves the withdraw columns blank.
                detailObjectList = Collections.EMPTY_LIST;
            }
            // 创建行
            Row row = sheet.createRow(index + 1);
            for (Map.Entry<String, Tuple<String, String>> entry : keyMap.entrySet()) {
                String title = entry.getKey();
                int cellNum = Integer.parseInt(keyMap.get(title).getKey());
                Cell cell = row.createCell(cellNum);
                //设置cell值
                Object value = getColumnValue(title, dynamicObject, detailObjectList);
                createCellByType(value, cell, dateCellStyle);
            }
            index++;
        }
        return index;
    }

    //返回指定项目列值
    private Object getColumnValue(String title, DynamicObject dynamicObject, List<DynamicObject> detailObjectList) {
        Object value = null;
        switch (title) {
            case "integrstatus":
                value = IntegrStatusEnum.getDesc(dynamicObject.getString(title));
                break;
            case "withdrawresult":
                if (WTCCollections.isNotEmpty(detailObjectList)) {
                    // Only the first task detail in the group is used.
                    DynamicObject detail = detailObjectList.get(0);
                    if (detail == null) {
                        break;
                    }
                    value = WithDrawResultEnum.getDesc(detail.getString("withdrawresult"));
                }
                break;
            case "withdrawexinfo":
                value = getWithDrawReason(detailObjectList);
                break;
            case "datasource":
                value = AttDataTypeEnum.getDesc(dynamicObject.getString(title));
                break;
            case "abnreason":
                String attPeriodEntryName = dynamicObject.getString("attperiodentry.name");
                value = BizDataFailStatusEnum.getDesc(dynamicObject.getString(title), attPeriodEntryName);
                break;
            case "attfile.usablestatus":
                value = AttFileBaseStatusEnum.getDesc(dynamicObject.getString(title));
                break;
            default:
                value = dynamicObject.get(title);
                break;
        }
        return value;
    }


    /**
     * Builds the withdraw failure text from the first task detail. Each comma-separated code
     * becomes its description plus the locale's stop symbol, and the parts are joined with CRLF.
     * For codes A and B the result is desc(A) plus the stop symbol, a line break, then desc(B)
     * plus the stop symbol. Returns null when the list is empty, its first entry is null, or the
     * reason is blank.
     */
    private Object getWithDrawReason(List<DynamicObject> detailObjectList) {
        Object value = null;
        if (WTCCollections.isNotEmpty(detailObjectList)) {
            DynamicObject detail = detailObjectList.get(0);
            if (detail == null) {
                return value;
            }
            String withDrawReason = detail.getString("withdrawexinfo");
            // A successful withdraw leaves " " here (AttDataIntegrateHelper), so blank means no reason.
            if (!StringUtils.isNotBlank(withDrawReason)) {
                return value;
            }
            String[] splits = WTCStringUtils.split(withDrawReason, ",");
            List<String> reasonValueList = Lists.newArrayListWithExpectedSize(16);
            for (String str : splits) {
                reasonValueList.add(new StringBuilder(BizDataFailStatusEnum.getDesc(str))
                        .append(WTCSymbolMultiLanguageUtil.getStopSymbol())
                        .toString());
            }
            value = WTCStringUtils.join(reasonValueList, "\r\n");
        }
        return value;
    }

    /**
     * Each entry maps a query property path to a tuple of the zero-based column index, held as a
     * string, and the localized header title.
     */
    private Map<String, Tuple<String, String>> getKeyMap() {
        Map<String, Tuple<String, String>> keyMap = Maps.newHashMapWithExpectedSize(16);
        if (HRStringUtils.isEmpty(PRINT_DATA)) {
            // Built-in layout of 22 columns with indexes 0 through 21.
            keyMap.put("integrstatus", new Tuple("0", ResManager.loadKDString("推送状态", "AttDataDetailList_0", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.number", new Tuple("1", ResManager.loadKDString("档案编号", "AttDataDetailList_1", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.attperson.number", new Tuple("2", ResManager.loadKDString("工号", "AttDataDetailList_2", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.attperson.name", new Tuple("3", ResManager.loadKDString("姓名", "AttDataDetailList_3", "wtc-wtis-fromplugin")));
            keyMap.put("datasource", new Tuple("4", ResManager.loadKDString("数据来源", "AttDataDetailList_4", "wtc-wtis-fromplugin")));
            keyMap.put("owndate", new Tuple("5", ResManager.loadKDString("归属日期", "AttDataDetailList_5", "wtc-wtis-fromplugin")));
            keyMap.put("perperiodbegindate", new Tuple("6", ResManager.loadKDString("汇总开始日期", "AttDataDetailList_6", "wtc-wtis-fromplugin")));
            keyMap.put("perperiodenddate", new Tuple("7", ResManager.loadKDString("汇总结束日期", "AttDataDetailList_7", "wtc-wtis-fromplugin")));
            keyMap.put("attitem.name", new Tuple("8", ResManager.loadKDString("项目名称", "AttDataDetailList_8", "wtc-wtis-fromplugin")));
            keyMap.put("valuestr", new Tuple("9", ResManager.loadKDString("项目值", "AttDataDetailList_9", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.adminorg.name", new Tuple("10", ResManager.loadKDString("行政组织", "AttDataDetailList_10", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.org.name", new Tuple("11", ResManager.loadKDString("考勤管理组织", "AttDataDetailList_11", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.affiliateadminorg.name", new Tuple("12", ResManager.loadKDString("挂靠行政组织", "AttDataDetailList_12", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.dependency.name", new Tuple("13", ResManager.loadKDString("国家/地区", "AttDataDetailList_13", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.dependencytype.name", new Tuple("14", ResManager.loadKDString("属地员工类别", "AttDataDetailList_14", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.empgroup.name", new Tuple("15", ResManager.loadKDString("考勤人员组", "AttDataDetailList_15", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.workplace.name", new Tuple("16", ResManager.loadKDString("考勤地点", "AttDataDetailList_16", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.position.name", new Tuple("17", ResManager.loadKDString("岗位", "AttDataDetailList_17", "wtc-wtis-fromplugin")));
            keyMap.put("attfile.usablestatus", new Tuple("18", ResManager.loadKDString("档案状态", "AttDataDetailList_19", "wtc-wtis-fromplugin")));
            keyMap.put("abnreason", new Tuple("19", ResManager.loadKDString("异常原因", "AttDataDetailList_18", "wtc-wtis-fromplugin")));
            keyMap.put("withdrawresult", new Tuple("20", ResManager.loadKDString("撤回结果", "AttDataDetailList_21", "wtc-wtis-fromplugin")));
            keyMap.put("withdrawexinfo", new Tuple("21", ResManager.loadKDString("撤回失败原因", "AttDataDetailList_22", "wtc-wtis-fromplugin")));
        } else {
            // The configured JSON must have the same shape: a property key mapped to a Tuple of
            // index string and title. The anonymous TypeReference keeps the generic type for
            // fastjson.
            keyMap.putAll(JSON.parseObject(PRINT_DATA, new TypeReference<Map<String, Tuple<String, String>>>() {
            }));
        }
        return keyMap;
    }
}
