/*
 * App-level lifecycle registrar: when the framework context is created, it logs under the
 * "ReccePlugin" tag and runs the same Recce initialisation that the container-level InitLifecycle
 * hook runs.
 */
package com.meituan.android.neohybrid.kernel.recce;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleRegistrar;

final class NeoReadyLifecycle extends LifecycleRegistrar {
    @Override
    public final void onCreate(@NonNull FrameworkContext frameworkContext) {
        frameworkContext.getServiceManager().getLogger().log("#onNeoReady: init Recce", "ReccePlugin");
        ReccePlugin.RecceInitializer.initRecce(frameworkContext);
    }
}
