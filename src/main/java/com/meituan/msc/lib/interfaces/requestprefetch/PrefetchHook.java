package com.meituan.msc.lib.interfaces.requestprefetch;

public class PrefetchHook {
    public void prefetch() {
    }
}
