package com.meituan.android.mrn.msi.api;

import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

import java.util.Map;

/**
 * Reports a failed MRN MSI call: the error tag, the exception's message and the call's
 * arguments go back to the caller with the exception's MSI error (general 57998 by default).
 */
public class MsiErrorUtils {

    public static void onError(MsiContext msiContext, Throwable e) {
        onError(msiContext, null, e, null);
    }

    public static void onError(MsiContext msiContext, String errorTag, Throwable e) {
        onError(msiContext, errorTag, e, null);
    }

    public static void onError(MsiContext msiContext, String errorTag, Throwable e, Map<String, Object> errorParams) {
        if (msiContext == null) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        if (errorTag != null) {
            msg.append(errorTag).append(": ");
        }
        msg.append(e == null ? "unknown error" : e.getMessage());
        if (errorParams != null && !errorParams.isEmpty()) {
            msg.append(' ').append(errorParams);
        }
        msiContext.onError(msg.toString(), MSIError.getApiThrowableError(e));
    }

    private MsiErrorUtils() {
    }
}
