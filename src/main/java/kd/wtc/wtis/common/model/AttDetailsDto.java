/*
 * Holds one attendance value for a file version and an attendance item, either on a single day or
 * summed over a date range, together with its rounding rule and the kind of source it came from.
 * The two key methods give the grouping used when rows are summed: attRecordGroupKey groups by
 * file version, and attPeriodSumGroupKey groups by file BO and personal attendance period. Summed
 * rows leave ownDate empty and carry sumBeginDate and sumEndDate instead. All fields are boxed, so
 * any of them can be null.
 */
package kd.wtc.wtis.common.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>一条考勤明细：某考勤档案版本在某日（或汇总区间内）某考勤项目的值</p>
 */
public class AttDetailsDto {

    /**
     * 考勤档案版本ID
     */
    private Long attFileVid;

    /**
     * 考勤档案BOID
     */
    private Long attFileBoId;

    /**
     * 考勤项目ID
     */
    private Long attItemId;

    /**
     * 人员考勤期间ID
     */
    private Long perAttPeriodId;

    /**
     * 项目值
     */
    private BigDecimal value;

    /**
     * 小数位数
     */
    private Integer dataAccuracy;

    /**
     * 尾差处理方式："1" 四舍五入，"2" 舍去，"3" 进位
     */
    private String precisionTail;

    /**
     * 数据来源，见 AttDataTypeEnum
     */
    private String dataType;

    /**
     * 归属日期，汇总后为空
     */
    private Date ownDate;

    /**
     * 入库日期
     */
    private Date storageDate;

    /**
     * 汇总开始日期
     */
    private Date sumBeginDate;

    /**
     * 汇总结束日期
     */
    private Date sumEndDate;

    /**
     * 按档案版本汇总的分组键：档案版本ID-考勤项目ID
     *
     * @return 分组键，以档案版本ID和"-"开头
     */
    public String attRecordGroupKey() {
        // The "-" separator keeps keys apart that plain concatenation would merge: vid 1 with item
        // 17 and vid 11 with item 7 would both give "117", but give "1-17" and "11-7". String
        // concatenation writes a null id as "null", so rows with missing ids still get a key, and
        // they all fall into one group.
        return attFileVid + "-" + attItemId;
    }

    /**
     * 按期间汇总的分组键：档案BOID-人员考勤期间ID-考勤项目ID
     *
     * @return 分组键
     */
    public String attPeriodSumGroupKey() {
        // Example: boid 55, period 3001, item 7 gives "55-3001-7". Because the key uses the BO id
        // and not the version id, rows from several versions of one file in the same period fall
        // into the same group.
        return attFileBoId + "-" + perAttPeriodId + "-" + attItemId;
    }

    public Long getAttFileVid() {
        return attFileVid;
    }

    public void setAttFileVid(Long attFileVid) {
        this.attFileVid = attFileVid;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Long getAttItemId() {
        return attItemId;
    }

    public void setAttItemId(Long attItemId) {
        this.attItemId = attItemId;
    }

    public Long getPerAttPeriodId() {
        return perAttPeriodId;
    }

    public void setPerAttPeriodId(Long perAttPeriodId) {
        this.perAttPeriodId = perAttPeriodId;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Integer getDataAccuracy() {
        return dataAccuracy;
    }

    public void setDataAccuracy(Integer dataAccuracy) {
        this.dataAccuracy = dataAccuracy;
    }

    public String getPrecisionTail() {
        return precisionTail;
    }

    public void setPrecisionTail(String precisionTail) {
        this.precisionTail = precisionTail;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public Date getStorageDate() {
        return storageDate;
    }

    public void setStorageDate(Date storageDate) {
        this.storageDate = storageDate;
    }

    public Date getSumBeginDate() {
        return sumBeginDate;
    }

    public void setSumBeginDate(Date sumBeginDate) {
        this.sumBeginDate = sumBeginDate;
    }

    public Date getSumEndDate() {
        return sumEndDate;
    }

    public void setSumEndDate(Date sumEndDate) {
        this.sumEndDate = sumEndDate;
    }
}
