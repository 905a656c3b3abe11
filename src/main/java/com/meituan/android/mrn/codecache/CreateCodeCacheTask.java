/*
 * Wraps one code cache build as a worker task keyed cc_ plus the bundle's complete name, so tasks
 * for the same bundle share a key; a null bundle gives plain cc_, and running the task passes the
 * bundle to CodeCacheManager.createCodeCache.
 */
package com.meituan.android.mrn.codecache;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.utils.worker.Task;

public class CreateCodeCacheTask extends Task {
    private static final String TASK_KEY_PREFIX = "cc_";
    private CodeCacheManager mCodeCacheManager;
    private MRNBundle mMRNBundle;

    public CreateCodeCacheTask(CodeCacheManager codeCacheManager, MRNBundle mrnBundle) {
        super(getTaskKey(mrnBundle));
        mMRNBundle = mrnBundle;
        mCodeCacheManager = codeCacheManager;
    }

    public static String getTaskKey(MRNBundle bundle) {
        return TASK_KEY_PREFIX + (bundle == null ? "" : bundle.getCompleteName());
    }

    @Override
    protected void execute() {
        mCodeCacheManager.createCodeCache(mMRNBundle);
    }
}
