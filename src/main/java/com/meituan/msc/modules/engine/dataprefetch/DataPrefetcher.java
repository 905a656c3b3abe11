package com.meituan.msc.modules.engine.dataprefetch;

public class DataPrefetcher {
    public void prepare() {
    }

    public void start() {
    }

    public Object startPrefetch(Object arg0, int arg1, long arg2, boolean arg3) {
        return null;
    }
}
