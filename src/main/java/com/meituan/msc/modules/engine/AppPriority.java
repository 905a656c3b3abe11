package com.meituan.msc.modules.engine;

public class AppPriority {
    public static int getStartPriority(String arg0) {
        return 0;
    }
}
