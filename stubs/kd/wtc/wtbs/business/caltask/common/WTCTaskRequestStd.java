// Stand-in for the attendance task framework's standard task request: the task, its parameters and its detail.
package kd.wtc.wtbs.business.caltask.common;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 标准任务请求
 */
public class WTCTaskRequestStd implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long taskId;

    private String version;

    private String category;

    private String appId;

    private String source;

    private boolean trial;

    private long creatorId;

    private Date startDate;

    private Date endDate;

    private Map<String, Object> params;

    private List<Map<String, Object>> detail;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    /**
     * 分类: the task entity is the category with "task" after it, its detail entity with
     * "taskdetail".
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * 参数: "name" and "orgid" are read.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<Map<String, Object>> getDetail() {
        return detail;
    }

    /**
     * 明细: one map per detail row, property -> value.
     */
    public void setDetail(List<Map<String, Object>> detail) {
        this.detail = detail;
    }
}
