package com.meituan.msc.modules.service.codecache;

public class CodeCacheManager {
    public static void getInstance() {
    }
}
