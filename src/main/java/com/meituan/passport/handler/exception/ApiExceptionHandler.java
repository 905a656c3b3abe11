/*
 * Narrows exception handling to ApiException: handleException forwards only that type to the
 * abstract handleApiException and returns every other Throwable unchanged.
 */
package com.meituan.passport.handler.exception;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;

public abstract class ApiExceptionHandler extends ExceptionHandler {
    public ApiExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public ApiExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    @Override
    protected Throwable handleException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return handleApiException((ApiException) throwable);
        }
        return throwable;
    }

    /**
     * Whatever this returns becomes the result of handleException for an ApiException; the
     * subclasses return null once they have dealt with it.
     */
    protected abstract ApiException handleApiException(ApiException exception);
}
