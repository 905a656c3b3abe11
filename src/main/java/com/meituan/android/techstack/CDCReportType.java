/*
 * Defines three report type constants: default, disable and manual.
 */
package com.meituan.android.techstack;

public enum CDCReportType {

    CDCReportTypeDefault,
    CDCReportTypeDisable,
    CDCReportTypeManual,
}
