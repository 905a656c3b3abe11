/*
 * Gives each thread its own new RetryInfo on its first get.
 */
package com.meituan.cronet;

import com.meituan.cronet.report.RetryInfo;

final class ThreadReportHolder extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return new RetryInfo();
    }
}
