/*
 * Adds a vmSizeInfo entry to crash data, taken from the session log kept by UserActionsProvider.
 */
package com.meituan.crashreporter.container;

import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.snare.CrashExtraInfoProvider;

import java.util.HashMap;
import java.util.Map;

public final class VmSizeInfoProvider extends CrashExtraInfoProvider {

    private static VmSizeInfoProvider instance = new VmSizeInfoProvider();

    public static VmSizeInfoProvider getInstance() {
        return instance;
    }

    @Override
    public final Map<String, String> getExtraInfo(String exception, boolean fromJVM) {
        // A sample is recorded first, so the log is read only after a fresh sample has been taken
        // at crash time.
        UserActionsProvider.getInstance().recordSessionSample();
        String vmSizeInfo = UserActionsProvider.getInstance().getSessionLog();
        HashMap<String, String> map = new HashMap<>();
        map.put("vmSizeInfo", vmSizeInfo);

        return map;
    }

    @Override
    public final void onReported(String file, boolean fromJVM) {

    }

}
