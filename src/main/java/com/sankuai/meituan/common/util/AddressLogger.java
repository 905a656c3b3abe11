/*
 * Writes a city-change message to the Logan log, but only when a boolean switch read from the
 * "met_address_channel" CIP storage is on. The switch and the storage handle are cached in static
 * fields shared by all calls.
 */
package com.sankuai.meituan.common.util;

import com.dianping.networklog.Logan;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;

/**
 * log address change message by the way
 *
 */
public final class AddressLogger {

    private static CIPStorageCenter storageCenter;
    private static Boolean logEnabled;

    public static void logCity(String cityInfo, boolean update) {
        // The switch is read only while it is still null. Once read, it is kept in the static
        // field, so later changes to the stored value are not picked up. If no storage center can
        // be obtained, the switch stays null, nothing is logged, and the read is tried again on
        // the next call.
        if (logEnabled == null) {
            if (storageCenter == null) {
                storageCenter = CIPStorageCenter.instance(ContextSingleton.getInstance(), "met_address_channel");
            }
            if (storageCenter != null) {
                logEnabled = storageCenter.getBoolean("log_update_enable", false);
            }
        }
        if (logEnabled == null || !logEnabled) {
            return;
        }
        String log = "PFAC_address-center_city->" + cityInfo;
        if ("meituaninternaltest".equals(null)) {
            System.out.println(log);
        }

        // The message reaches Logan only when update is true.
        if (update) {
            Logan.w(log, 3);
        }
    }
}
