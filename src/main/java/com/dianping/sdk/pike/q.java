package com.dianping.sdk.pike;

import com.meituan.android.mss.net.error.MssError;

/**
 * Error codes of storage uploads (a helper the shrinker merged into this package): the numeric
 * code of an error, and the code text the reports carry.
 */
public final class q {
    private q() {
    }

    /** The client code of an error, else the server's HTTP status; -5010 for none. */
    public static int b(MssError error) {
        if (error == null) {
            return -5010;
        }
        if (error.info != null) {
            return error.info.code;
        }
        return error.response != null ? error.response.statusCode : -5010;
    }

    /** The server's error code when it gave one, else the numeric code as text. */
    public static String c(MssError error) {
        if (error != null && error.response != null && error.response.code != null) {
            return error.response.code;
        }
        return String.valueOf(b(error));
    }
}
