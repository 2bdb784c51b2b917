// Stand-in for the attendance platform's data-permission service; rights are not rebuilt, so every row passes.
package kd.wtc.wtbs.business.auth;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public class HRAuthService {

    private static final HRAuthService INSTANCE = new HRAuthService();

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * The user's data rule on a field of an entity: here a filter every row passes.
     */
    public QFilter getDataRule(long userId, String appId, String entityName, String field, String permItemId,
                               Map<String, Object> customParams) {
        return new QFilter("id", "!=", 0L);
    }
}
