// Stand-in for the attendance platform's query of attendance file schedules, over the data store (cards: entity "wtp_attfilecard").
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

/**
 * Reads the card rows of attendance files: rows of "wtp_attfilecard" with attfileboid (file id),
 * the card number under {@link AttFileScheduleEnum#CARD}'s key ("card") and the card's validity
 * bsed..bsled.
 */
public class AttFileScheduleServiceImpl {

    public static final String CARD_ENTITY = "wtp_attfilecard";

    private static final AttFileScheduleServiceImpl INSTANCE = new AttFileScheduleServiceImpl();

    public static AttFileScheduleServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The rows of that kind per file boid, for the files the parameter names (null: every file).
     */
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum scheduleEnum, AttFileScheduleQueryParam param) {
        if (scheduleEnum != AttFileScheduleEnum.CARD) {
            throw new UnsupportedOperationException("schedule " + scheduleEnum);
        }
        QFilter filter = param.getFileBoIdSet() == null ? null : new QFilter("attfileboid", "in", param.getFileBoIdSet());
        return DataStore.query(CARD_ENTITY, filter).stream().collect(Collectors.groupingBy(row -> row.getLong("attfileboid")));
    }
}
