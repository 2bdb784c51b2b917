// Stand-in for the attendance period module's coordination of HR messages: revise events and the coordination log (entity "wtis_coordinationlog").
package kd.wtc.wtp.business.coordination.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.DataStore;
import kd.wtc.wtp.enums.coordination.TaskCreateStatusEnum;

/**
 * Writes coordination log rows to "wtis_coordinationlog"; creating a log's task here only marks
 * its "taskcreatestatus" created.
 */
public class CoordinationHelper {

    private static final Log LOG = LogFactory.getLog(CoordinationHelper.class);

    public static final String LOG_ENTITY = "wtis_coordinationlog";

    /**
     * The pool coordination tasks are created on; daemon threads.
     */
    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "wtc-coordination");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Message sub-numbers of the person-revise events.
     */
    private static final Set<String> REVISE_EVENTS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("hrpi_personrevise", "hrpi_empposorgrelrevise")));

    private static final CoordinationHelper INSTANCE = new CoordinationHelper();

    public static CoordinationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True for "hrpi_personrevise" and "hrpi_empposorgrelrevise".
     */
    public boolean isReviseEvent(String msgSubNo) {
        return msgSubNo != null && REVISE_EVENTS.contains(msgSubNo);
    }

    /**
     * Creates the log's task: the log is marked created and saved.
     *
     * @param retry 是否重试
     */
    public void createExecute(DynamicObject logRow, boolean retry) {
        LOG.info("CoordinationHelper createExecute msgcenterbo={} retry={}", logRow.get("msgcenterbo"), retry);
        logRow.set("taskcreatestatus", TaskCreateStatusEnum.CREATED.getCode());
        saveLog(logRow);
    }

    public void saveLog(DynamicObject logRow) {
        DataStore.save(LOG_ENTITY, logRow);
    }
}
