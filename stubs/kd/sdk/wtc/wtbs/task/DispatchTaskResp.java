// Stand-in for the attendance SDK's answer to a task dispatch.
package kd.sdk.wtc.wtbs.task;

public interface DispatchTaskResp {

    boolean isSuccess();
}
