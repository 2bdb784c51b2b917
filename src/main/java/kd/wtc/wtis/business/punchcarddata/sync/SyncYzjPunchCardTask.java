/*
 * Scheduled job that gives a new YzjPunchCardSyncService a copy of its parameters, using an empty
 * map when the parameters are null, and starts the pull.
 */
package kd.wtc.wtis.business.punchcarddata.sync;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;

/**
 * <p>定时任务：从云之家拉取打卡数据，参数交给 {@link YzjPunchCardSyncService#pullPunchCard(Map)}</p>
 */
public class SyncYzjPunchCardTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 拉取时会补全日期参数，用副本以免改动调度的参数
        new YzjPunchCardSyncService().pullPunchCard(map == null ? new HashMap<>() : new HashMap<>(map));
    }
}
