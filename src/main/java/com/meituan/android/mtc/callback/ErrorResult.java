/*
 * Carries a non-null debug message describing a failure; toString embeds it alongside a fixed code
 * of 0 and an empty display value.
 */
package com.meituan.android.mtc.callback;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class ErrorResult {
    @NonNull
    private String dbg;

    public ErrorResult(@NonNull String dbg) {
        this.dbg = dbg;
    }

    @NonNull
    public final String getDbg() {
        return dbg;
    }

    @Override
    @NonNull
    public final String toString() {
        return String.format(Locale.US, "ErrorResult{code=%d, dbg=%s, display=%s}", 0, this.dbg, "");
    }

}
