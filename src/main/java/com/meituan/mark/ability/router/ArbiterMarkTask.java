package com.meituan.mark.ability.router;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.router.ArbiterKeyStore;

/**
 * Prepares the per-install key that marks the app's own rewritten intents as safe, before the
 * router hook reads it.
 */
@MarkLaunchTask
public class ArbiterMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        ArbiterKeyStore.getOrCreateKey(application);
    }
}
