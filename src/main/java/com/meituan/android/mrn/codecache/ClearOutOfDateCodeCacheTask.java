/*
 * A named worker task that, when executed, calls the given CodeCacheManager's
 * clearOutOfDateCodeCache to remove stale code cache entries.
 */
package com.meituan.android.mrn.codecache;

import com.meituan.android.mrn.utils.worker.Task;

public class ClearOutOfDateCodeCacheTask extends Task {
    private CodeCacheManager mCodeCacheManager;

    public ClearOutOfDateCodeCacheTask(CodeCacheManager manager) {
        super("ClearOutOfDateCodeCache");
        mCodeCacheManager = manager;
    }

    @Override
    protected void execute() {
        mCodeCacheManager.clearOutOfDateCodeCache();
    }
}
