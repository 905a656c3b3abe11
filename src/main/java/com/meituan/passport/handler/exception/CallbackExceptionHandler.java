/*
 * Hands API errors whose code is in a configured list to FailedCallbacks and leaves all other
 * errors untouched.
 */
package com.meituan.passport.handler.exception;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;

import java.util.Arrays;
import java.util.List;

/**
 * 直接使用callback处理
 */

public class CallbackExceptionHandler extends ApiExceptionHandler {

    List<Integer> errorCodelist;

    public CallbackExceptionHandler(Fragment fragment, FailedCallbacks callbacks, Integer... code) {
        super(fragment, callbacks);
        // With no codes given the list is empty, so no exception ever reaches the callbacks.
        errorCodelist = Arrays.asList(code);
    }

    public CallbackExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks, Integer... code) {
        super(activity, callbacks);
        errorCodelist = Arrays.asList(code);
    }

    @Override
    protected ApiException handleApiException(ApiException apiException) {
        FailedCallbacks callbacks = getCallbacks();
        reportExceptionByLogan(getClass(), apiException);
        // reportExceptionByLogan has already run for every input, including null or callback-less
        // cases.
        if (callbacks == null || apiException == null) {
            return apiException;
        }

        if (errorCodelist != null && errorCodelist.contains(apiException.code)) {
            // failed returning true passes the exception on; false means it was handled, so null
            // is returned. For the list {101} and code 101 with failed returning false, the result
            // is null.
            if (callbacks.failed(apiException, false)) {
                return apiException;
            }
            apiException = null;
        }
        return apiException;
    }
}
