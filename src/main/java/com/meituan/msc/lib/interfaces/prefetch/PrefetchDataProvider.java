package com.meituan.msc.lib.interfaces.prefetch;

public abstract class PrefetchDataProvider {
}
