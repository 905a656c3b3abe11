package com.meituan.msc.lib.interfaces.prefetch;

public abstract class PrefetchDataProvider {
    public Object getValue(String str) {
        return null;
    }

    public boolean canHandle(String str) {
        return false;
    }
}
