package com.meituan.msc.common.utils;

public abstract class ValueProvider {
    public Object compute() {
        return null;
    }
}
