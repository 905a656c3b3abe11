/*
 * Container-level lifecycle hook: when a container is initialised, it logs the event under the
 * "ReccePlugin" tag and initialises Recce from that container's framework context through
 * ReccePlugin.RecceInitializer.
 */
package com.meituan.android.neohybrid.kernel.recce;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ContainerLifecycle;

final class InitLifecycle extends ContainerLifecycle {
    @Override
    public final void onInit(@NonNull ContainerContext containerContext) {
        containerContext.getFrameworkContext().getServiceManager().getLogger().log("#onInit: init Recce", "ReccePlugin");
        ReccePlugin.RecceInitializer.initRecce(containerContext.getFrameworkContext());
    }
}
