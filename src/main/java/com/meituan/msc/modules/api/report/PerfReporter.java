package com.meituan.msc.modules.api.report;

public class PerfReporter {
    public void reportFfp(String arg0, long arg1, long arg2, String arg3, boolean arg4, boolean arg5) {
    }
}
