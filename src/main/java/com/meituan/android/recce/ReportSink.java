/*
 * ReportListener plus flush, limited by RestrictTo to the library group.
 */
package com.meituan.android.recce;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ReportSink extends ReportListener {
    void flush();
}
