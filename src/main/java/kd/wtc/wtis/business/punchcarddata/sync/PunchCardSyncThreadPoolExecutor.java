/*
 * Runs punch-card batch work on one process-wide pool of 4 threads named wtis-punchcard-sync-1, -2
 * and so on. The threads are daemons, so they do not keep the JVM running. Tasks beyond the four
 * running ones wait in the pool's queue.
 */
package kd.wtc.wtis.business.punchcarddata.sync;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>处理打卡数据批次的线程池：固定数量的守护线程</p>
 */
public class PunchCardSyncThreadPoolExecutor {

    private static final int POOL_SIZE = 4;

    /**
     * Starts at 1 and is shared by every thread the factory creates, so names stay unique for the
     * life of the process.
     */
    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

    private static final ExecutorService POOL = Executors.newFixedThreadPool(POOL_SIZE, runnable -> {
        Thread thread = new Thread(runnable, "wtis-punchcard-sync-" + THREAD_NUMBER.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });

    private PunchCardSyncThreadPoolExecutor() {
    }

    /**
     * 提交到池中执行
     *
     * @param task 任务
     */
    public static void execute(Runnable task) {
        // Returns without waiting for the task to run.
        POOL.execute(task);
    }
}
