package com.meituan.android.newarch.base.service.babel;

/**
 * Extra data a container attaches to a Babel report; subclasses add their fields.
 */
public class MrnBabelReportParamExtra {
}
