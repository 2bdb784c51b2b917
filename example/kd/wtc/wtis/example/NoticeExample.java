/*
 * Saves two tasks created by the current user, loads them back by creator through
 * HRBaseServiceHelper and passes the array to AttDataIntegrateHelper.sendGenerateMessage. It then
 * prints getPropertyCount over "succeedattperson" and the messages MessageCenterServiceHelper
 * recorded.
 */
package kd.wtc.wtis.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;

/**
 * <p>The generation notice: the tasks a generation made -> one system notice to the current user.</p>
 */
public class NoticeExample {

    public static void run() {
        Example.setUpHost();
        // The recorded messages are cleared first so that only this run's messages are printed.
        MessageCenterServiceHelper.getSentMessages().clear();
        // The counts 12 and 3 are the "succeedattperson" values that getPropertyCount reads.
        task("GEN-20240601-0001", 12);
        task("GEN-20240601-0002", 3);
        DynamicObject[] tasks = new HRBaseServiceHelper("wtis_payatttask")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("creator", "=", Example.USER_ID)});
        AttDataIntegrateHelper.getInstance().sendGenerateMessage(tasks);
        System.out.println("persons generated: " + AttDataIntegrateHelper.getInstance().getPropertyCount(tasks, "succeedattperson"));
        System.out.println("messages sent: " + MessageCenterServiceHelper.getSentMessages());
    }

    private static void task(String version, int succeedAttPerson) {
        DynamicObject task = new DynamicObject("wtis_payatttask");
        task.set("version", version);
        task.set("creator", Example.USER_ID);
        task.set("succeedattperson", succeedAttPerson);
        DataStore.save("wtis_payatttask", task);
    }
}
