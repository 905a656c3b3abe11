package com.meituan.msi.privacy.permission;

/**
 * Error code and text of a refused permission request, from the results MsiPermissionGuard
 * reports (> 0 granted).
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

    public static int getMsiErrorCode(int grantResult) {
        return CODE_DENIED;
    }

    public static String getErrorDes(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return "permission request cancelled";
        }
        for (int result : grantResults) {
            if (result <= 0) {
                return getErrorDes(result);
            }
        }
        return "";
    }

    public static String getErrorDes(int grantResult) {
        return grantResult > 0 ? "" : "permission denied";
    }
}
