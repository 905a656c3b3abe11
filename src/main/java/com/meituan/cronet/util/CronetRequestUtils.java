package com.meituan.cronet.util;

import android.content.Context;

import java.io.File;
import java.util.Date;

/**
 * Helpers of the Cronet integration: where a downloaded engine library lies, and how request
 * facts are written into reports.
 */
public final class CronetRequestUtils {
    /** The engine library that CronetSoLoader downloads, in the folder the DynLoader delivers to. */
    private static final String DYNAMIC_LIB = "cronet_90_0_4402_0_12_26_400";

    private CronetRequestUtils() {
    }

    /** The path of the downloaded engine library, or null while it has not been delivered. */
    public static String getDynamicSoPath(Context context) {
        File lib = new File(context.getDir("dynlib", Context.MODE_PRIVATE), "lib" + DYNAMIC_LIB + ".so");
        return lib.isFile() ? lib.getAbsolutePath() : null;
    }

    /** Milliseconds from start to end, or -1 when either is missing. */
    public static long elapsed(Date start, Date end) {
        if (start == null || end == null) {
            return -1;
        }
        return end.getTime() - start.getTime();
    }

    /** A TLS protocol version number (0x0301..0x0304) as "TLSv1.0".."TLSv1.3". */
    public static String formatTlsVersion(int version) {
        int minor = version - 0x0301;
        return minor >= 0 && minor <= 3 ? "TLSv1." + minor : String.valueOf(version);
    }

    /** The negotiated protocol, "unknown" when the engine reported none. */
    public static String formatProtocol(String protocol) {
        return protocol == null || protocol.isEmpty() ? "unknown" : protocol;
    }

    /** The engine's connection type as a name. */
    public static String getConnectionTypeName(int type) {
        switch (type) {
            case 1:
                return "ethernet";
            case 2:
                return "wifi";
            case 3:
                return "2g";
            case 4:
                return "3g";
            case 5:
                return "4g";
            case 6:
                return "none";
            case 7:
                return "bluetooth";
            case 8:
                return "5g";
            default:
                return "unknown";
        }
    }

    public static String toNetworkType(int type) {
        return getConnectionTypeName(type);
    }
}
