package com.meituan.msc.modules.devtools;

public class DebugHelper {
    public static Object enabled;
}
