package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;

public interface EngineAware {
    Object setEngine(MSCEngine arg0);
}
