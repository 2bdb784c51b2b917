/*
 * Carries the outcome of the pre-push checks back to the caller: either a task id on success, or a
 * message on failure. The two argument constructors set success for their case, and the
 * no-argument one leaves success false with no message. The form cache, the set of mismatched file
 * ids and the full list of checked file ids start as empty collections, so callers can add to them
 * without a null check, and the getters return these same collections.
 */
package kd.wtc.wtis.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>推送前校验的结果：成功时带任务ID，失败时带提示信息；另带推送要用的页面缓存与档案信息</p>
 */
public class AttPushAndValidResp {

    /**
     * Defaults to false, so only the Long constructor produces a successful result.
     */
    private boolean success;

    private String errMsg;

    /**
     * Stays null on failure; read it only when isSuccess is true.
     */
    private Long taskId;

    /**
     * 推送确认表单关闭后要读回的参数
     */
    private Map<String, String> formCache = new HashMap<>(8);

    /**
     * 本地存档日期与封存操作时间不一致的考勤档案id
     */
    private Set<String> attfileErrorIdSet = new HashSet<>(16);

    /**
     * 参与本地存档校验的全部考勤档案id
     */
    private List<Object> allAttfileBid = new ArrayList<>(16);

    /**
     * 空结果：既未成功，也没有提示信息
     */
    public AttPushAndValidResp() {
    }

    /**
     * 校验未通过
     *
     * @param errMsg 提示信息
     */
    public AttPushAndValidResp(String errMsg) {
        // Setting success to false again keeps the intent explicit, although it is already the
        // default.
        this.success = false;
        this.errMsg = errMsg;
    }

    /**
     * 校验通过
     *
     * @param taskId 任务ID
     */
    public AttPushAndValidResp(Long taskId) {
        // errMsg stays null here, so a successful result carries no message.
        this.success = true;
        this.taskId = taskId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Long getTaskId() {
        return taskId;
    }

    /**
     * Returns the field itself, so changes the caller makes are seen by everyone holding this
     * result.
     */
    public Map<String, String> getFormCache() {
        return formCache;
    }

    public void setFormCache(Map<String, String> formCache) {
        this.formCache = formCache;
    }

    /**
     * The same live set is returned, not a copy; it holds the ids later sent as the mismatched
     * file list.
     */
    public Set<String> getAttfileErrorIdSet() {
        return attfileErrorIdSet;
    }

    public void setAttfileErrorIdSet(Set<String> attfileErrorIdSet) {
        this.attfileErrorIdSet = attfileErrorIdSet;
    }

    public List<Object> getAllAttfileBid() {
        return allAttfileBid;
    }

    public void setAllAttfileBid(List<Object> allAttfileBid) {
        this.allAttfileBid = allAttfileBid;
    }
}
