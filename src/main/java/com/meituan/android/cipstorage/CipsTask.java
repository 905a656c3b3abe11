package com.meituan.android.cipstorage;

/**
 * Receives the outcome of a background storage task.
 */
public interface CipsTask {
    void onTaskFinished(String name, boolean success);
}
