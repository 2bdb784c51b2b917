/*
 * Integration tests for AttRecordPushPrintServiceImpl.print, which writes task-detail data to an
 * .xlsx file. Each test saves detail and data-info rows directly and puts the detail ids to export
 * into the view's page cache as JSON. It then calls print with the chosen item names and ids and
 * reads the workbook back with Apache POI into rows of formatted strings. The checks cover which
 * details and items are kept, codes turned into display text, batching of long id lists, an empty
 * id list, temp files and the export file name.
 */
package kd.wtc.wtis.business.attdata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.orm.DataStore;
import kd.wtc.wtis.example.Example;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export of a pushed task's data from its detail list, with the built-in layout.
 */
class ExportJobTest {

    /**
     * The ids are multiples of one base, so the batching test can build 1001 ids as DETAIL_1 * k,
     * with DETAIL_2 and DETAIL_3 at k = 2 and 3.
     */
    private static final long DETAIL_1 = 1_700_000_000_001L;
    private static final long DETAIL_2 = 1_700_000_000_001L * 2;
    private static final long DETAIL_3 = 1_700_000_000_001L * 3;

    private final AttRecordPushPrintServiceImpl service = new AttRecordPushPrintServiceImpl();

    @TempDir
    File dir;

    private DynamicObject hours;
    private DynamicObject days;
    private DynamicObject file;

    @BeforeEach
    void setUp() {
        Example.setUpHost();
        hours = save("wtbd_attitem", "name", "Overtime hours");
        days = save("wtbd_attitem", "name", "Absence days");
        // Every data row shares this one attendance file, with its person and admin org; its
        // usablestatus "-1" is what the archive-status column shows as text.
        file = save("wtp_attfilebase", "number", "ATT-0001", "usablestatus", "-1",
                "attperson", save("hrpi_person", "number", "E1001", "name", "Li Lei"),
                "adminorg", save("haos_adminorg", "name", "Sales Dept"));
    }

    @Test
    void exportsTheListedDetailsForTheChosenItems() throws Exception {
        detail(DETAIL_1, "2", "6013");
        detail(DETAIL_2, null, null);
        detail(DETAIL_3, null, null);
        data(DETAIL_1, hours, "8.5", null, null);
        data(DETAIL_1, days, "1", null, null);
        data(DETAIL_2, hours, "4", null, null);
        data(DETAIL_3, hours, "7", null, null);

        // Only DETAIL_1 and DETAIL_2 are cached and only the hours item is chosen, so the days row
        // and DETAIL_3 drop out, leaving the header plus two rows.
        List<List<String>> rows = export(Arrays.asList(DETAIL_1, DETAIL_2), hours);

        assertEquals(3, rows.size());
        List<String> header = rows.get(0);
        // The header has 22 columns whether or not any row follows, as the empty export below also
        // shows.
        assertEquals(22, header.size());
        assertEquals(Arrays.asList("推送状态", "档案编号", "工号", "姓名", "数据来源"), header.subList(0, 5));
        assertEquals(Arrays.asList("项目名称", "项目值", "行政组织"), header.subList(8, 11));
        assertEquals(Arrays.asList("档案状态", "异常原因", "撤回结果", "撤回失败原因"), header.subList(18, 22));
        List<String> first = rows.get(1);
        assertEquals(Arrays.asList("ATT-0001", "E1001", "Li Lei"), first.subList(1, 4));
        // Columns 5 to 7 hold the own date and the period begin and end dates saved by data().
        assertEquals(Arrays.asList("2024-06-30", "2024-06-01", "2024-06-30", "Overtime hours", "8.5", "Sales Dept"),
                first.subList(5, 11));
        // Column 9 is the item value, so "4" shows the second row comes from DETAIL_2.
        assertEquals("4", rows.get(2).get(9));
    }

    @Test
    void codesAndReasonsShownAsText() throws Exception {
        DynamicObject period = save("wtp_attperiodentry", "name", "2024-06");
        // The two comma-separated withdraw reason codes come out in column 21 as two messages
        // joined by CRLF.
        detail(DETAIL_1, "2", "6013,1020");
        // A successful withdraw leaves a blank reason behind.
        detail(DETAIL_2, "1", " ");
        // Reason codes saved with a period are written with that period's name, "2024-06", inside
        // the message.
        data(DETAIL_1, hours, "8.5", "9000", period);
        data(DETAIL_1, hours, "4", "9001", period);
        data(DETAIL_2, hours, "2", "3010", null);

        List<List<String>> rows = export(Arrays.asList(DETAIL_1, DETAIL_2), hours);

        // The header, two DETAIL_1 rows and one DETAIL_2 row.
        assertEquals(4, rows.size());
        List<String> failed = rows.get(1);
        assertEquals("推送失败", failed.get(0));
        assertEquals("考勤期间汇总", failed.get(4));
        assertEquals("已废弃", failed.get(18));
        assertEquals("考勤期间2024-06存在未封存数据，请检查。", failed.get(19));
        assertEquals("撤回失败", failed.get(20));
        assertEquals("考勤数据已被薪资使用，撤回失败。。\r\n识别号不存在或该数据已被废弃。。", failed.get(21));
        assertEquals("2024-06的人员考勤期间数据已被重新核算，请重新生成汇总数据。", rows.get(2).get(19));
        List<String> withdrawn = rows.get(3);
        assertEquals("找不到薪资档案。", withdrawn.get(19));
        assertEquals("撤回成功", withdrawn.get(20));
        // The blank reason left by the successful withdraw exports as empty cell text.
        assertEquals("", withdrawn.get(21));
    }

    @Test
    void rowsNumberOnAcrossBatchesOfAThousandIds() throws Exception {
        List<Long> ids = new ArrayList<>();
        // 1001 ids exceed one batch of a thousand, so the last id sits alone in a second batch.
        for (long k = 1; k <= 1001; k++) {
            ids.add(DETAIL_1 * k);
        }
        long last = ids.get(1000);
        detail(DETAIL_1, null, null);
        detail(last, null, null);
        data(DETAIL_1, hours, "1", null, null);
        data(last, hours, "2", null, null);
        data(last, days, "3", null, null);

        List<List<String>> rows = export(ids, hours);

        // Only the first and last ids have data, one hours row each, and read() checks that row
        // numbers run on without gaps across both batches.
        assertEquals(3, rows.size());
        assertEquals("1", rows.get(1).get(9));
        assertEquals("2", rows.get(2).get(9));
    }

    @Test
    void noCachedIdsGivesTheHeaderAloneAndTheFileIsNamedAfterTheTask() throws Exception {
        detail(DETAIL_1, null, null);
        data(DETAIL_1, hours, "1", null, null);
        File target = new File(dir, "none.xlsx");
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        FilenameFilter temp = (d, name) -> name.startsWith("temp") && name.endsWith("xlsx");
        // Counts the existing temp*.xlsx files in the system temp dir, so the test can tell
        // whether print leaves one behind.
        int tempFiles = tmp.list(temp).length;

        // This view's page cache has no exportidlist, so print writes the header row alone.
        service.print(target, Collections.singletonList("Overtime hours"), Collections.singletonList(hours.getLong("id")),
                new FormView());

        List<List<String>> rows = read(target);
        assertEquals(1, rows.size());
        assertEquals(22, rows.get(0).size());
        // no temp workbook is left behind
        assertEquals(tempFiles, tmp.list(temp).length);
        assertTrue(service.suppose("1"));
        assertFalse(service.suppose("2"));
        BeforeExportFileEvent event = new BeforeExportFileEvent();
        // The file name is the fixed prefix, an underscore and the task number passed in.
        service.setFileName(event, "ATTPUSH-20240701-0001");
        assertEquals("考勤推送明细_ATTPUSH-20240701-0001", event.getFileName());
    }

    private List<List<String>> export(List<Long> detailIds, DynamicObject item) throws Exception {
        FormView view = new FormView();
        // print takes the detail ids from this page-cache key as a JSON array.
        view.getPageCache().put("exportidlist", JSON.toJSONString(detailIds));
        File target = new File(dir, "export.xlsx");
        service.print(target, Collections.singletonList(item.getString("name")),
                Collections.singletonList(item.getLong("id")), view);
        return read(target);
    }

    private static List<List<String>> read(File target) throws Exception {
        DataFormatter formatter = new DataFormatter();
        List<List<String>> rows = new ArrayList<>();
        try (XSSFWorkbook wb = new XSSFWorkbook(target)) {
            for (Row row : wb.getSheetAt(0)) {
                // Fails if a row number is skipped, which would mean an empty row in the sheet.
                assertEquals(rows.size(), row.getRowNum());
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    // Missing cells stay null; DataFormatter gives the text as the cell shows it,
                    // for example "8.5".
                    cells.add(row.getCell(i) == null ? null : formatter.formatCellValue(row.getCell(i)));
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    private static void detail(long id, String result, String reasons) {
        save("wtis_payatttaskdetail", "id", id, "withdrawresult", result, "withdrawexinfo", reasons);
    }

    /**
     * Sets integrstatus to "2" when no reason is given and "3" when one is; all rows share the
     * June 2024 dates and data source "3".
     */
    private void data(long detailId, DynamicObject item, String value, String reason, DynamicObject period) {
        save("wtis_payattdatainfo", "taskdetail", detailId, "attfile", file, "attitem", item, "valuestr", value,
                "integrstatus", reason == null ? "2" : "3", "datasource", "3", "abnreason", reason,
                "attperiodentry", period, "owndate", java.sql.Date.valueOf("2024-06-30"),
                "perperiodbegindate", java.sql.Date.valueOf("2024-06-01"),
                "perperiodenddate", java.sql.Date.valueOf("2024-06-30"));
    }

    private static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject row = new DynamicObject(entity);
        // nameValues must alternate a name and a value; an odd count reads past the end of the
        // array.
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        return DataStore.save(entity, row);
    }
}
