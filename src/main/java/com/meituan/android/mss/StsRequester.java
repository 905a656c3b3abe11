package com.meituan.android.mss;

/**
 * Fetches temporary storage credentials.
 */
public interface StsRequester {

    MssSTSModel request() throws Exception;
}
