/*
 * Carries the outcome of task generation: success with an optional task id, or failure with an
 * error code and message from GenTaskErrorCode, or with a plain message.
 */
package kd.wtc.wtis.business.timingtask.gen;

import java.io.Serializable;

import kd.sdk.wtc.wtbs.task.DispatchTaskResp;

/**
 * 生成任务的返回结果
 *
 */
public class GenTaskRespImpl implements DispatchTaskResp, Serializable {

    private static final long serialVersionUID = -2595096439121348119L;

    private boolean status;

    private String errorCode;

    private String errorMsg;

    /**
     * Stays 0 for failures and for the no-argument success, so 0 means no task was created.
     */
    private long taskId = 0L;

    /**
     * 调度成功
     */
    public GenTaskRespImpl() {
        this.status = true;
    }

    /**
     * 返回任务ID
     *
     * @param taskId 任务
     */
    public GenTaskRespImpl(Long taskId) {
        this.status = true;
        this.taskId = taskId;
    }

    /**
     * 返回异常信息
     *
     * @param errorCode 异常错误编码和消息
     */
    public GenTaskRespImpl(GenTaskErrorCode errorCode) {
        // Code and message are copied from the enum at construction.
        this.status = false;
        this.errorCode = errorCode.getCode();
        this.errorMsg = errorCode.getDesc();
    }

    /**
     * 返回异常信息
     *
     * @param errorMsg 异常消息
     */
    public GenTaskRespImpl(String errorMsg) {
        // No error code is set, so errorCode stays null in this form.
        this.errorMsg = errorMsg;
        this.status = false;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    @Override
    public boolean isSuccess() {
        return this.status;
    }

    /**
     * 异常消息
     *
     * @return 异常消息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 返回任务ID
     *
     * @return 任务ID
     */
    public Long getTaskId() {
        return this.taskId;
    }

    @Override
    public String toString() {
        // GenTaskGenerator uses this text as the KDException message when a response fails.
        return "TieTaskRespImpl{" +
                "status=" + status +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", taskId=" + taskId +
                '}';
    }

}
