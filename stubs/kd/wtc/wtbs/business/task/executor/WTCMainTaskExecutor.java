// Stand-in for the attendance task framework's main executor; generating the data is another module's work, so it only logs what it was handed.
package kd.wtc.wtbs.business.task.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;

public class WTCMainTaskExecutor extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(WTCMainTaskExecutor.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {
        LOG.info("WTCMainTaskExecutor handed task {} version {} of {}, slices {}.", params.get("taskId"),
                params.get("version"), params.get("category"), params.get("sliceSizes"));
    }
}
