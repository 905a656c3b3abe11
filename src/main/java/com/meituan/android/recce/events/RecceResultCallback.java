/*
 * Receives the result of a Recce event as one RecceEventResult.
 */
package com.meituan.android.recce.events;

public interface RecceResultCallback {
    void onResult(RecceEventResult arg0);
}
