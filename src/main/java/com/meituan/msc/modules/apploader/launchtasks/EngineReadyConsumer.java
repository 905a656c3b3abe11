/*
 * Success callback that completes a given result future with the service engine it receives.
 * CreateJsEngineRunnable uses it when an engine future already exists.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.common.support.java.util.function.ValueConsumer;
import com.meituan.msc.modules.service.IServiceEngine;

final class EngineReadyConsumer implements ValueConsumer<IServiceEngine> {
    private final Node future;

    private EngineReadyConsumer(Node future) {
        this.future = future;
    }

    public static ValueConsumer<IServiceEngine> create(Node future) {
        return new EngineReadyConsumer(future);
    }

    @Override
    public final void accept(IServiceEngine iServiceEngine) {
        // The Node is raw, so the engine is stored with no type check on the value.
        this.future.complete(iServiceEngine);
    }
}
