// Stand-in for the attendance task framework's dispatch request: one slice of a task's detail.
package kd.wtc.wtbs.business.task.dispatch;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WTCTaskDispatchRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Map<String, Object>> detail;

    public WTCTaskDispatchRequest(List<Map<String, Object>> detail) {
        this.detail = detail;
    }

    public List<Map<String, Object>> getDetail() {
        return detail;
    }
}
