/*
 * Callback contract that receives the MSCEngine at start, finish and load, with load also
 * reporting success.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.modules.engine.MSCEngine;

public interface AppLoadListener {
    void onStart(MSCEngine runtime);

    void onFinish(MSCEngine runtime);

    void onLoad(MSCEngine runtime, boolean isSuccess);
}
