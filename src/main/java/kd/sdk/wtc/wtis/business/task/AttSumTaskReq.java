/*
 * A serializable request that carries the inputs of a summary-push data generation task: chosen
 * file BOIDs, admin org ids whose subordinate orgs' files are included, file BOIDs to leave out
 * this period, the attendance period, the generation rule and the managing org. The accessors do
 * no validation or copying. Each list setter keeps the caller's list, so later changes to that
 * list show through the getter.
 */
package kd.sdk.wtc.wtis.business.task;

import java.io.Serializable;
import java.util.List;

/**
 * <p>汇总推送数据生成任务的请求</p>
 */
public class AttSumTaskReq implements Serializable {

    /**
     * Fixed at 1, so serialized requests stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 指定的考勤档案BOID
     */
    private List<Long> attFileBoIds;

    /**
     * 行政组织ID，其下级组织的档案一并生成
     */
    private List<Long> adminOrgIds;

    /**
     * 本期要排除的考勤档案BOID
     */
    private List<Long> extantFileBoIds;

    /**
     * 考勤期间ID
     */
    private Long attPeriodId;

    /**
     * 汇总推送规则ID
     */
    private Long genRuleId;

    /**
     * 考勤管理组织ID
     */
    private Long org;

    public List<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(List<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public List<Long> getAdminOrgIds() {
        return adminOrgIds;
    }

    public void setAdminOrgIds(List<Long> adminOrgIds) {
        this.adminOrgIds = adminOrgIds;
    }

    public List<Long> getExtantFileBoIds() {
        return extantFileBoIds;
    }

    public void setExtantFileBoIds(List<Long> extantFileBoIds) {
        this.extantFileBoIds = extantFileBoIds;
    }

    public Long getAttPeriodId() {
        return attPeriodId;
    }

    public void setAttPeriodId(Long attPeriodId) {
        this.attPeriodId = attPeriodId;
    }

    public Long getGenRuleId() {
        return genRuleId;
    }

    public void setGenRuleId(Long genRuleId) {
        this.genRuleId = genRuleId;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }
}
