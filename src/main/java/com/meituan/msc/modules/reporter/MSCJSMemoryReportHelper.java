package com.meituan.msc.modules.reporter;

public class MSCJSMemoryReportHelper {
    public static boolean isEnabled() {
        return false;
    }
}
