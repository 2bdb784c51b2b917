// Stand-in for the platform's message to users: its type, title and receivers.
package kd.bos.workflow.engine.msg.info;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String title;

    private List<Long> userIds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return "MessageInfo{type=" + type + ", title=" + title + ", userIds=" + userIds + "}";
    }
}
