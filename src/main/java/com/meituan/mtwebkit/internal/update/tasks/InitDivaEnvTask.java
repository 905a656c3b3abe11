/*
 * Initialises DDLoaderRegistry with the environment from MTWebViewEnvInfoTask and then configures
 * the "mtwebview" loader. DivaVersionInfoTask depends on this task, so the registry is ready
 * before it fetches.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.env.EnvironmentInfo;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;

public class InitDivaEnvTask extends BaseTask {
    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Override
    protected final Object doWork() throws Throwable {
        EnvironmentInfo envInfo = envInfoTask.getResult();
        // init runs before getLoader, so the loader below is obtained from an initialised
        // registry.
        DDLoaderRegistry.init(MTWebViewUtils.getContext(), new EnvInfoLoadParams(envInfo));
        DDLoader dDLoad = DDLoaderRegistry.getLoader("mtwebview");
        // The test-environment flag follows MTWebViewConfigManager.isDivaEnabled(). Because both
        // branches set it, it is always written, whatever its previous value was.
        if (MTWebViewConfigManager.isDivaEnabled()) {
            dDLoad.setTestEnv(true);
        } else {
            dDLoad.setTestEnv(false);
        }
        return Boolean.TRUE;
    }
}
