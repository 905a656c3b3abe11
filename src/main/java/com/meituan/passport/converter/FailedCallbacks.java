package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/**
 * Told when a passport request fails. Returning true lets passport show its own message as well;
 * false means the callback has dealt with the failure.
 */
public interface FailedCallbacks {
    boolean failed(ApiException exception, boolean forHere);
}
