/*
 * Task with no detector: the handle starts at 0 and loadModel sets it to 0 again, so inspect never
 * runs detection and maps a null result.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.NonNull;

public final class NoopInspectTask extends AbsInspectTask<Object> {
    public NoopInspectTask(int type, @NonNull ResultMapper<Object> resultMapper) {
        super(type, resultMapper);
    }

    @Override
    protected final long createNativeHandle() {
        return 0;
    }

    @Override
    protected final Object runDetection() {
        return null;
    }

    @Override
    protected final void releaseNativeHandle() {

    }
}
