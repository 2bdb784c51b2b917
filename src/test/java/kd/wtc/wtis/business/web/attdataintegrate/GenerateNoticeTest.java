package kd.wtc.wtis.business.web.attdataintegrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.wtc.wtis.example.Example;

class GenerateNoticeTest {

    @BeforeEach
    void setUp() {
        Example.setUpHost();
        MessageCenterServiceHelper.getSentMessages().clear();
    }

    @Test
    void sendsOneSystemNoticeNamingTheVersions() {
        DynamicObject first = new DynamicObject("wtis_payatttask");
        first.set("version", "GEN-20240601-0001");
        first.set("succeedattperson", 12);
        DynamicObject second = new DynamicObject("wtis_payatttask");
        second.set("version", "GEN-20240601-0002");
        second.set("succeedattperson", 3);
        DynamicObject[] tasks = {first, second};

        AttDataIntegrateHelper.getInstance().sendGenerateMessage(tasks);
        List<MessageInfo> sent = MessageCenterServiceHelper.getSentMessages();
        assertEquals(1, sent.size());
        assertEquals("sysnotice", sent.get(0).getType());
        assertEquals(Collections.singletonList(Example.USER_ID), sent.get(0).getUserIds());
        assertTrue(sent.get(0).getTitle().contains("GEN-20240601-0001,GEN-20240601-0002"), sent.get(0).getTitle());
        assertEquals(15, AttDataIntegrateHelper.getInstance().getPropertyCount(tasks, "succeedattperson"));
    }
}
