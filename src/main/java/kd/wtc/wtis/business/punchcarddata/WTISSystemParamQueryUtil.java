/*
 * Reads the integer project parameter kd.wtc.wtis.push.lapse, in minutes, and falls back to 30
 * when it is not set.
 */
package kd.wtc.wtis.business.punchcarddata;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * <p>本应用的系统参数</p>
 */
public class WTISSystemParamQueryUtil {

    private WTISSystemParamQueryUtil() {
    }

    /**
     * 执行中的任务两次推送的最小间隔，项目参数 kd.wtc.wtis.push.lapse，默认 30
     *
     * @return 间隔（分钟）
     */
    public static int getPushLapse() {
        return WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtis.push.lapse", 30);
    }
}
