package com.meituan.android.sakbus.service;

/**
 * The reply of an asynchronous bus call: a result, or a failure with the stage it failed in
 * ("router", "service"...), a code and a message.
 */
public interface ReplyCallback {

    void onSuccess(Object result);

    void onError(String stage, String code, String message);
}
