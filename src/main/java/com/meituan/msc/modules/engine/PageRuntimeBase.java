package com.meituan.msc.modules.engine;

public abstract class PageRuntimeBase {
    public void onEngineAttached(MSCEngine engine) {
    }
}
