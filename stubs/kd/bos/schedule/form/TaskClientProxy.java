// Stand-in for the platform's task client: which tasks are still running.
package kd.bos.schedule.form;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TaskClientProxy {

    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    public static boolean isExistTask(String taskId) {
        return taskId != null && RUNNING.contains(taskId);
    }

    /**
     * Host side: a task starts or ends.
     */
    public static void setRunning(String taskId, boolean running) {
        if (running) {
            RUNNING.add(taskId);
        } else {
            RUNNING.remove(taskId);
        }
    }
}
