/*
 * Seeds a push task, two attendance items, a period, two attendance files and four task details
 * with their data-info rows, then drives IAttRecordPrintService the way the detail list's export
 * does: suppose, then setFileName, then print into a temporary workbook. The ids of the details on
 * screen reach print through the view's page cache under "exportidlist". The fourth detail is left
 * out of that list. A second print with a fresh view shows the result when no ids are cached, and
 * each workbook is read back and printed row by row.
 */
package kd.wtc.wtis.example;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.orm.DataStore;
import kd.wtc.wtis.business.attdata.impl.AttRecordPushPrintServiceImpl;
import kd.wtc.wtis.business.attdata.service.IAttRecordPrintService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * <p>export: the task's detail list exports the data rows of the details on screen for the chosen
 * attendance items. Seeds a task as push, report and withdraw leave it, makes the list plug-in's
 * three calls and reads the workbook back.</p>
 */
public class ExportExample {

    private static final String PRINT_DATA = "kd.wtc.wtis.fromplugin.web.integration.attdatadetaillist.printdata";

    public static void run() throws Exception {
        Example.setUpHost();
        // The layout comes from the PRINT_DATA system property. The fallback text is only printed
        // and is never set as the property.
        System.out.println("layout setting: " + System.getProperty(PRINT_DATA, "(not set, built-in columns)"));
        DynamicObject task = save("wtis_payatttask", "version", "ATTPUSH-20240701-0001");
        DynamicObject overtime = save("wtbd_attitem", "name", "Overtime hours");
        DynamicObject absence = save("wtbd_attitem", "name", "Absence days");
        DynamicObject period = save("wtp_attperiodentry", "name", "2024-06");
        DynamicObject liLei = attFile("ATT-0001", "E1001", "Li Lei", "0");
        DynamicObject hanMei = attFile("ATT-0002", "E1002", "Han Meimei", "-1");
        // Withdraw failed with two codes; withdrawn; pushed, never withdrawn; one not on screen.
        DynamicObject failed = save("wtis_payatttaskdetail", "withdrawresult", "2", "withdrawexinfo", "6013,1020");
        DynamicObject withdrawn = save("wtis_payatttaskdetail", "withdrawresult", "1", "withdrawexinfo", " ");
        DynamicObject pushed = save("wtis_payatttaskdetail");
        DynamicObject offScreen = save("wtis_payatttaskdetail");
        // Each data row ties one detail, one attendance file and one item. The arguments are, in
        // order: integration status, data source, abnormal reason, period and value. The failed
        // detail has an absence row besides its overtime row, while print below is given only the
        // overtime item.
        data(failed, liLei, overtime, "2", "3", null, null, "8.5");
        data(failed, liLei, absence, "2", "3", null, null, "1");
        data(withdrawn, hanMei, overtime, "5", "1", null, null, "2");
        // The pushed detail's three rows carry abnormal reason codes. Two of them have a period
        // and one has none.
        data(pushed, hanMei, overtime, "3", "3", "9000", period, "6");
        data(pushed, liLei, overtime, "3", "3", "9001", period, "4");
        data(pushed, liLei, overtime, "3", "3", "3010", null, "5");
        // This row is saved like the others, but its detail id is never put into "exportidlist".
        data(offScreen, liLei, overtime, "2", "3", null, null, "7");

        IAttRecordPrintService service = new AttRecordPushPrintServiceImpl();
        System.out.println("suppose(\"1\"): " + service.suppose("1"));
        BeforeExportFileEvent event = new BeforeExportFileEvent();
        // The file name is built from the task's version field, so the seeded version text is what
        // the event receives.
        service.setFileName(event, task.getString("version"));
        System.out.println("file name: " + event.getFileName());

        FormView view = new FormView();
        // The page cache holds text, so the ids are stored as one JSON array, in the order failed,
        // withdrawn, pushed.
        view.getPageCache().put("exportidlist", JSON.toJSONString(Arrays.asList(
                failed.getPkValue(), withdrawn.getPkValue(), pushed.getPkValue())));
        // createTempFile leaves an empty file on disk. deleteOnExit hooks still run when
        // Example.main ends with System.exit. The same file is written again by the second print.
        File file = File.createTempFile("export", ".xlsx");
        file.deleteOnExit();
        // The name list and the id list are parallel: index 0 of each is the overtime item.
        service.print(file, Arrays.asList(overtime.getString("name")), Arrays.asList(overtime.getLong("id")), view);
        printWorkbook(file);

        System.out.println("-- no cached ids:");
        // A new FormView starts with an empty page cache, so print finds no "exportidlist" entry.
        service.print(file, Arrays.asList(overtime.getString("name")), Arrays.asList(overtime.getLong("id")), new FormView());
        printWorkbook(file);
    }

    /**
     * Every data row gets the same own date and per-period begin and end dates, which span one
     * month.
     */
    private static void data(DynamicObject detail, DynamicObject file, DynamicObject item, String integrStatus,
                             String dataSource, String abnReason, DynamicObject period, String value) {
        save("wtis_payattdatainfo", "taskdetail", detail, "attfile", file, "attitem", item,
                "integrstatus", integrStatus, "datasource", dataSource, "abnreason", abnReason,
                "attperiodentry", period, "valuestr", value, "owndate", date("2024-06-30"),
                "perperiodbegindate", date("2024-06-01"), "perperiodenddate", date("2024-06-30"));
    }

    /**
     * Each referenced base row is created and saved inline, so every file gets its own person, org
     * and position rows. usableStatus is "0" for the first file and "-1" for the second.
     */
    private static DynamicObject attFile(String number, String personNumber, String personName, String usableStatus) {
        return save("wtp_attfilebase", "number", number,
                "attperson", save("hrpi_person", "number", personNumber, "name", personName),
                "adminorg", save("haos_adminorg", "name", "Sales Dept"),
                "org", save("bos_org", "name", "Shenzhen Co."),
                "affiliateadminorg", save("haos_adminorg", "name", "Shared Services"),
                "dependency", save("bd_country", "name", "China"),
                "dependencytype", save("hbss_dependencytype", "name", "Local"),
                "empgroup", save("wtbd_empgroup", "name", "Office staff"),
                "workplace", save("hbss_workplace", "name", "Shenzhen HQ"),
                "position", save("hbpm_position", "name", "Sales rep"),
                "usablestatus", usableStatus);
    }

    /**
     * nameValues alternates names and values. An odd count throws ArrayIndexOutOfBoundsException
     * on the last i + 1, and a non-String name throws ClassCastException. The row DataStore.save
     * returns is what callers read ids and primary keys from.
     */
    private static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        return DataStore.save(entity, row);
    }

    /**
     * java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException
     * otherwise. The result is a java.util.Date at local midnight.
     */
    private static Date date(String text) {
        return java.sql.Date.valueOf(text);
    }

    /**
     * Only the first sheet is read. getLastCellNum is one past the last cell index and -1 for an
     * empty row, which skips the loop. Missing cells print as empty, so cells "x" and "y" with a
     * gap between them give "row 0: x |  | y". Line breaks inside a cell are escaped so that each
     * row stays on one output line.
     */
    private static void printWorkbook(File file) throws Exception {
        DataFormatter formatter = new DataFormatter();
        try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
            for (Row row : wb.getSheetAt(0)) {
                StringBuilder text = new StringBuilder("row " + row.getRowNum() + ":");
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    text.append(i == 0 ? " " : " | ").append(cell == null ? "" : formatter.formatCellValue(cell));
                }
                System.out.println(text.toString().replace("\r\n", "\\r\\n"));
            }
        }
    }
}
