package com.meituan.msi.privacy.permission;

import android.content.pm.PackageManager;

/**
 * Error code and text of a refused permission request.
 */
public class PermissionError {
    /** The user refused the permission. */
    public static final int CODE_DENIED = 401;
    /** No result came back (the request was cancelled). */
    public static final int CODE_NO_RESULT = 402;

    public static int getMsiErrorCode(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return CODE_NO_RESULT;
        }
        return CODE_DENIED;
    }

    public static String getErrorDes(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return "permission request cancelled";
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return "permission denied";
            }
        }
        return "";
    }
}
