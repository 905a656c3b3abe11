package com.meituan.android.common.locate.platform.logs;

/**
 * Base of the locate SDK's log reporters.
 */
public abstract class BaseLogReporter {
}
