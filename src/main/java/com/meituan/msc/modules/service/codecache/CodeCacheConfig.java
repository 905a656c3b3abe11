package com.meituan.msc.modules.service.codecache;

public class CodeCacheConfig {
    public static boolean INSTANCE;
}
