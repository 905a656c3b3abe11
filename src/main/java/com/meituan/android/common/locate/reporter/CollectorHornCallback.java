/*
 * Receives collector cloud-config text and hands it to ReporterConfigCenter.parseCollectorConfig.
 * It then calls onCollectorConfigChanged on each ConfigChangeListener in
 * ReporterConfigCenter.configListeners, logging each listener's class. Every invocation ends by
 * passing the AtomicInteger given at construction to ReporterConfigCenter.onCallbackFinished.
 */
package com.meituan.android.common.locate.reporter;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

final class CollectorHornCallback implements CloudConfigListener {
    /**
     * Supplied by whoever creates the callback; this class never reads or changes it, it only
     * hands it to onCallbackFinished.
     */
    final AtomicInteger callbackCounter;

    CollectorHornCallback(AtomicInteger atomicInteger) {
        this.callbackCounter = atomicInteger;
    }

    @Override // com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener
    public final void cloudConfig(String str) {
        // A Throwable from parsing or from any listener is caught and logged, and it ends the
        // loop, so later listeners are not called for this update.
        try {
            LogUtils.log("ConfigCenter collector config " + str);
            LogUtils.log("ConfigCenter collector listenerList is " + ReporterConfigCenter.configListeners.size());
            ReporterConfigCenter.parseCollectorConfig(str);
            if (ReporterConfigCenter.configListeners.size() > 0) {
                Iterator it = ReporterConfigCenter.configListeners.iterator();
                while (it.hasNext()) {
                    ReporterConfigCenter.ConfigChangeListener configChangeListener = (ReporterConfigCenter.ConfigChangeListener) it.next();
                    LogUtils.log("ConfigCenter  collector listener is " + configChangeListener.getClass().toString());
                    configChangeListener.onCollectorConfigChanged();
                }
            }
        } catch (Throwable th) {
            LogUtils.log("collectCallback onChange method exception: " + th.getMessage());
        }
        // Sits outside the try block, so the finish call runs even when parsing or a listener
        // failed.
        ReporterConfigCenter.onCallbackFinished(this.callbackCounter);
    }
}
