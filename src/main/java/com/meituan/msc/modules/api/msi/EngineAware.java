/*
 * Lets an API receive the engine it runs in before it is invoked.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 调用前需注入所属运行时的 API
 */
public interface EngineAware {
    void setEngine(MSCEngine engine);
}
