// Stand-in for the attendance platform's business-data permission service; rights are not rebuilt.
package kd.wtc.wtbs.business.auth;

import kd.bos.context.RequestContext;

public class WTCBizDataPermissionServiceImpl {

    private static final WTCBizDataPermissionServiceImpl INSTANCE = new WTCBizDataPermissionServiceImpl();

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The org the user works in for that entity and app: the request context's org (0 when none).
     */
    public long getUserHasPerOrgId(String entityName, Object appId) {
        return RequestContext.get().getOrgId();
    }
}
