// Stand-in for the platform's message center: keeps the messages it was sent, in order.
package kd.bos.servicehelper.workflow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    private static final List<MessageInfo> SENT = new CopyOnWriteArrayList<>();

    public static void sendMessage(MessageInfo messageInfo) {
        SENT.add(messageInfo);
    }

    /**
     * Host read-out: the messages sent so far (live list; a run may clear it).
     */
    public static List<MessageInfo> getSentMessages() {
        return SENT;
    }
}
