/*
 * Service module that can start its service early. Once attached to an engine, if the AB switch
 * for its key is on, it starts the service through ExecutorHelper, guarded by the inherited
 * serviceStarted flag. createServiceEngine supplies a ServiceEngineImpl.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.page.render.webview.ErrorListener;
import com.meituan.msc.modules.service.IServiceEngine;
import com.meituan.msc.modules.service.ServiceEngineImpl;

/**
 * 对应小程序中的一个service引擎
 */
@ModuleName(name = "Service")
public final class ServiceRuntime extends PageRuntimeBase {
    private final String abTestKey;

    public ServiceRuntime(ErrorListener exceptionListener, String abTestKey) {
        super(exceptionListener);
        this.abTestKey = abTestKey;
    }

    @Override
    public final void onEngineAttached(MSCEngine engine) {
        super.onEngineAttached(engine);
        // 如果需要，预创建JSEngine
        if (AbTestSwitches.isPreCreateJsEngine(abTestKey)) {
            ExecutorHelper.execute(new Runnable() {
                @Override
                public final void run() {
                    // The flag is checked and set under the instance lock, so a run that finds
                    // serviceStarted already true returns. The run that sets it also creates a
                    // fresh serviceFuture.
                    synchronized (ServiceRuntime.this) {
                        if (serviceStarted) {
                            return;
                        }
                        serviceStarted = true;
                        serviceFuture = new Node<>();
                    }

                    // startService runs outside the lock; an exception from it goes to
                    // serviceFuture.fail instead of escaping the runnable.
                    try {
                        startService(new ServiceEngineCallback(ServiceRuntime.this));
                    } catch (Exception e) {
                        ServiceRuntime.this.serviceFuture.fail(e);
                    }
                }
            });
        }
    }

    @Override
    protected final IServiceEngine createServiceEngine() {
        return new ServiceEngineImpl();
    }
}
