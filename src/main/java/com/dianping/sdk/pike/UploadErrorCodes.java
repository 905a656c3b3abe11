package com.dianping.sdk.pike;

import com.meituan.android.mss.net.error.MssError;

/**
 * Error codes of storage uploads: the numeric
 * code of an error, and the code text the reports carry.
 */
public final class UploadErrorCodes {
    private UploadErrorCodes() {
    }

    /** The client code of an error, else the server's HTTP status; -5010 for none. */
    public static int getErrorCode(MssError error) {
        if (error == null) {
            return -5010;
        }
        if (error.info != null) {
            return error.info.code;
        }
        return error.response != null ? error.response.statusCode : -5010;
    }

    /** The server's error code when it gave one, else the numeric code as text. */
    public static String getErrorCodeText(MssError error) {
        if (error != null && error.response != null && error.response.code != null) {
            return error.response.code;
        }
        return String.valueOf(getErrorCode(error));
    }
}
