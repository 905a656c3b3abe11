/*
 * Destroys an engine whose app went offline, with reason BUNDLE_OFFLINE. If a container is still
 * attached, it first marks the engine's AppMetaInfo, when there is one, with "attached_page".
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.support.java.util.function.Consumer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppMetaInfo;

final class DestroyOnAppOfflineConsumer implements Consumer<MSCEngine> {
    @Override
    public final void accept(MSCEngine r) {
        MSCLogger.info("RuntimeManager", "[MSC][MSCRuntime] destroy runtime on app offline:", r);
        if (r.hasContainerAttached()) {
            AppMetaInfo metaInfo = r.getAppMetaInfo();
            if (metaInfo != null) {
                metaInfo.markDestroy("attached_page");
            }
        }
        EngineUtils.destroyRuntime(r, RuntimeDestroyReason.BUNDLE_OFFLINE);
    }
}
