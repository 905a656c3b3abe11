package com.meituan.android.neohybrid.core;

import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.report.NeoReportData;

/**
 * A hybrid page as its reports see it: its config and the report parameters collected for it.
 */
public interface HybridContext {

    NeoConfig getConfig();

    NeoReportData getReportData();
}
