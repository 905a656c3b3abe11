/*
 * Callback for a page event, carrying a back-interaction flag and load start time.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.MSCApiException;

public interface PageCallback {
    void onPageEvent(int event, boolean enableBackInteractive, long startLoadTimestamp) throws MSCApiException;
}
