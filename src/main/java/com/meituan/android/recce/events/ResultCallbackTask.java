/*
 * Runnable that hands a result fixed at creation to a callback when run. This lets the result
 * reach the callback on whatever thread RecceReportSwitch.post runs it; a null callback makes it
 * do nothing.
 */
package com.meituan.android.recce.events;

final class ResultCallbackTask implements Runnable {
    private final RecceResultCallback callback;
    private final RecceEventResult result;

    private ResultCallbackTask(RecceResultCallback callback, RecceEventResult result) {
        this.callback = callback;
        this.result = result;
    }

    public static Runnable create(RecceResultCallback callback, RecceEventResult result) {
        return new ResultCallbackTask(callback, result);
    }

    @Override
    public void run() {
        RecceResultCallback callback = this.callback;
        RecceEventResult result = this.result;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
