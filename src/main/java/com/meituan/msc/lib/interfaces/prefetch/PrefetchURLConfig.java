package com.meituan.msc.lib.interfaces.prefetch;

public class PrefetchURLConfig {
    public Long cacheLocationValidTime;
}
