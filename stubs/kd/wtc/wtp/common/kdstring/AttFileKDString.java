// Stand-in for the attendance period module's attendance-file message texts.
package kd.wtc.wtp.common.kdstring;

import kd.bos.dataentity.resource.ResManager;

public class AttFileKDString {

    private static final String PROJECT = "wtc-wtp-common";

    public static String personInfoEx() {
        return ResManager.loadKDString("人员信息异常，请检查人员信息。", "AttFileKDString_0", PROJECT);
    }

    public static String personSynEx() {
        return ResManager.loadKDString("考勤人员同步失败，请联系管理员。", "AttFileKDString_1", PROJECT);
    }
}
