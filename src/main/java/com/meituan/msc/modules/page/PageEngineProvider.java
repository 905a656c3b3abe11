/*
 * Gives access to an MSCEngine through a single getter.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.engine.MSCEngine;

public interface PageEngineProvider {
    MSCEngine getEngine();
}
