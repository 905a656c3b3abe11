/*
 * Receives locate cloud-config text and parses it through ReporterConfigCenter.parseLocateConfig
 * with ContextProvider's context. It then calls onLocateConfigChanged on each ConfigChangeListener
 * in configListeners. Finally it passes the AtomicInteger given at construction to
 * onCallbackFinished.
 */
package com.meituan.android.common.locate.reporter;

import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

final class LocateHornCallback implements CloudConfigListener {
    final AtomicInteger callbackCounter;

    LocateHornCallback(AtomicInteger atomicInteger) {
        this.callbackCounter = atomicInteger;
    }

    @Override // com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener
    public final void cloudConfig(String str) {
        // A Throwable from parsing or from any listener is caught and logged, and it skips the
        // remaining listeners for this update.
        try {
            LogUtils.log("ConfigCenter  locate config " + str);
            LogUtils.log("ConfigCenter  locate listenerList is " + ReporterConfigCenter.configListeners.size());
            ReporterConfigCenter.parseLocateConfig(ContextProvider.getContext(), str);
            if (ReporterConfigCenter.configListeners.size() > 0) {
                Iterator it = ReporterConfigCenter.configListeners.iterator();
                while (it.hasNext()) {
                    ((ReporterConfigCenter.ConfigChangeListener) it.next()).onLocateConfigChanged();
                }
            }
        } catch (Throwable th) {
            LogUtils.log("locateCallback onChange method exception: " + th.getMessage());
        }
        // Outside the try block, so it runs whether or not parsing and notification succeeded.
        ReporterConfigCenter.onCallbackFinished(this.callbackCounter);
    }
}
