package com.meituan.msc.modules.engine.requestPrefetch;

public class RequestPrefetchUtils {
    public static boolean shouldPrefetch(AppModule arg0, String arg1) {
        return false;
    }
}
