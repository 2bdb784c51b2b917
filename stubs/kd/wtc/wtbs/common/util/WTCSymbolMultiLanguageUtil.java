// Stand-in for the attendance platform's punctuation in the user's language.
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.resource.ResManager;

public class WTCSymbolMultiLanguageUtil {

    public static String getStopSymbol() {
        return ResManager.loadKDString("。", "WTCSymbolMultiLanguageUtil_0", "wtc-wtbs-common");
    }
}
