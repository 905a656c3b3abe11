package com.meituan.msc.modules.page;

import com.meituan.msc.modules.engine.MSCRuntime;

public interface PageEngineProvider {
    /**
     * Supplies the runtime that backs a page.
     */
    MSCRuntime getEngine();
}
