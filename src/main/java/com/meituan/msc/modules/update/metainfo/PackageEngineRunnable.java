/*
 * Defers a call to UpdateManager.runWithEngine with the owner and MSCEngine captured at
 * construction until an executor runs it.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.msc.modules.update.UpdateManager;
import com.meituan.msc.modules.engine.MSCEngine;

final class PackageEngineRunnable implements Runnable {

    final UpdateManager owner;
    final MSCEngine engine;

    PackageEngineRunnable(UpdateManager owner, MSCEngine engine) {
        this.owner = owner;
        this.engine = engine;
    }

    @Override
    public final void run() {
        UpdateManager.runWithEngine(this.owner, this.engine);
    }
}
