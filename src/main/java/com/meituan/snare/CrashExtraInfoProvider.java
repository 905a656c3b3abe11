package com.meituan.snare;

import java.util.Map;

/**
 * Adds extra information to a crash report, and hears when the report was sent.
 */
public abstract class CrashExtraInfoProvider {
    public abstract Map<String, String> getExtraInfo(String exception, boolean fromJVM);

    public void onReported(String file, boolean fromJVM) {
    }
}
