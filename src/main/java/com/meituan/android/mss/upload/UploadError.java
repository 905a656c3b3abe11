/*
 * Error type carrying the same info and server response as MssError, adding no state or behavior
 * of its own.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.net.error.MssErrorResponse;

public final class UploadError extends MssError {
    public UploadError(MssErrorInfo info, MssErrorResponse mssErrorResponse) {
        super(info, mssErrorResponse);
    }
}
