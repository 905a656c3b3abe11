package com.meituan.msc.modules.engine.dataprefetch;

public class DataPrefetcher {
}
