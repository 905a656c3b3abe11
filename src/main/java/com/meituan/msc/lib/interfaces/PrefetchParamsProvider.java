package com.meituan.msc.lib.interfaces;

public class PrefetchParamsProvider {
    public Object getBusinessBodyParams() {
        return null;
    }

    public Object getBusinessUrlParams() {
        return null;
    }
}
