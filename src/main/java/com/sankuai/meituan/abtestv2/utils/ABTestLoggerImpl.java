/*
 * Empty logger whose creation turns on output in ABTestLog.
 */
package com.sankuai.meituan.abtestv2.utils;

final class ABTestLoggerImpl implements ABTestLog.ABTestLogger {
}
