/*
 * Carries one clock-in record as received from Yunzhijia before it is turned into a punch record.
 * day and time are kept exactly as received, day as a yyyy-MM-dd string and time as epoch
 * milliseconds, and this class does not parse or check them.
 */
package kd.wtc.wtis.common.model.punchcard;

/**
 * <p>云之家的一条签到记录</p>
 */
public class YzjAttendanceVo {

    /**
     * 签到记录ID，存为打卡数据的 dataid
     */
    private String clockId;

    /**
     * 工作日，yyyy-MM-dd
     */
    private String day;

    /**
     * Identifier of the person who clocked in, as received with the record.
     */
    private String openId;

    /**
     * 签到时间，毫秒
     */
    private long time;

    /**
     * 签到来源，7 为审批补签
     */
    private int clockInSource;

    /**
     * Clock-in type as received; this class has a setter for it but no getter.
     */
    private String clockInType;

    /**
     * 补签的审批状态
     */
    private String approveStatus;

    /**
     * Result of the position check as received; only a setter is defined here.
     */
    private String positionResult;

    /**
     * 签到地点
     */
    private String position;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Primitive long, so a record without a time reads as 0 and never as null.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Only a setter is defined; the value 7 marks a make-up clock-in that went through approval.
     */
    public void setClockInSource(int clockInSource) {
        this.clockInSource = clockInSource;
    }

    public void setClockInType(String clockInType) {
        this.clockInType = clockInType;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setPositionResult(String positionResult) {
        this.positionResult = positionResult;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
