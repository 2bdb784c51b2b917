// Stand-in for the attendance platform's query of attendance file versions: what the query filters by.
package kd.wtc.wtbs.common.model.attfile;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import kd.wtc.wtbs.common.enums.file.AttStatusEnum;

/**
 * 考勤档案查询参数. A filter left null does not filter. The select list, the permission flag and
 * the current-version flag are taken and not used: whole rows come back, rights are not rebuilt.
 */
public class AttFileQueryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 常用字段
     */
    public static final String usuallyProperties = "id,boid,number,attperson,personnum,adminorg,affiliateadminorg,"
            + "atttag,bsed,bsled,startdate,enddate";

    private Set<Long> setBoIds;

    private Set<Long> boDelSetIds;

    private Set<Long> attPersonSetIds;

    private Set<Long> affiliateAdminOrgSetIds;

    private AttStatusEnum attStatus;

    private Set<String> usableStatus;

    private Date startDate;

    private Date endDate;

    private String properties;

    private Boolean authCheck;

    private Boolean beCurrent;

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    /**
     * 档案BoId
     */
    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }

    public Set<Long> getBoDelSetIds() {
        return boDelSetIds;
    }

    /**
     * 排除的档案BoId
     */
    public void setBoDelSetIds(Set<Long> boDelSetIds) {
        this.boDelSetIds = boDelSetIds;
    }

    public Set<Long> getAttPersonSetIds() {
        return attPersonSetIds;
    }

    /**
     * 考勤人员
     */
    public void setAttPersonSetIds(Set<Long> attPersonSetIds) {
        this.attPersonSetIds = attPersonSetIds;
    }

    public Set<Long> getAffiliateAdminOrgSetIds() {
        return affiliateAdminOrgSetIds;
    }

    /**
     * 行政组织: a version matches on its admin org or its affiliate admin org.
     */
    public void setAffiliateAdminOrgSetIds(Set<Long> affiliateAdminOrgSetIds) {
        this.affiliateAdminOrgSetIds = affiliateAdminOrgSetIds;
    }

    public AttStatusEnum getAttStatus() {
        return attStatus;
    }

    /**
     * 考勤状态 (the version's "atttag"); null means any.
     */
    public void setAttStatus(AttStatusEnum attStatus) {
        this.attStatus = attStatus;
    }

    public Set<String> getUsableStatus() {
        return usableStatus;
    }

    /**
     * 可用状态
     */
    public void setUsableStatus(Set<String> usableStatus) {
        this.usableStatus = usableStatus;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * 开始日期: with the end date, a range the version's validity bsed..bsled must overlap.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public void setBeCurrent(Boolean beCurrent) {
        this.beCurrent = beCurrent;
    }
}
