/*
 * Keeps public volatile flags and reason strings that getReason and logan fold into text; each
 * logan tag starts with the identity hash of one object made when the class loads, so every line
 * from that loaded class shares it.
 */
package com.meituan.android.mrn.utils;

import com.facebook.common.logging.FLog;

public class JsErrorTemp {

    public static volatile boolean calledSetStrategyProvider = false;
    public static volatile String sCallFactoryReason = "";
    public static volatile String sMapiServiceReason = "";
    public static final int PROCESS_HASH_CODE = new Object().hashCode();

    public static String getReason() {
        return "set:" + calledSetStrategyProvider + "|mapi=" + sMapiServiceReason + "|cf=" + sCallFactoryReason;
    }

    public static void logan(String tag, String extra) {
        FLog.n(PROCESS_HASH_CODE + ":JSERROR:" + tag, "set=" + calledSetStrategyProvider + ";" + extra);
    }
}
