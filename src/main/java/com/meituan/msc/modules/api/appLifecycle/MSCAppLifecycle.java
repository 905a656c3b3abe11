package com.meituan.msc.modules.api.appLifecycle;

public class MSCAppLifecycle {
}
