/*
 * Receives privacy cloud-config text and has ReporterConfigCenter.parsePrivacyConfig apply it. It
 * then calls onPrivacyConfigChanged on each PrivacyConfigListener in privacyListeners and passes
 * its counter to onCallbackFinished.
 */
package com.meituan.android.common.locate.reporter;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

final class PrivacyHornCallback implements CloudConfigListener {
    final AtomicInteger callbackCounter;

    PrivacyHornCallback(AtomicInteger atomicInteger) {
        this.callbackCounter = atomicInteger;
    }

    @Override // com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener
    public final void cloudConfig(String str) {
        LogUtils.log("ConfigCenter locate_privacy config " + str);
        LocateLog.log(4, "LocationHorn:接收到Horn回调：" + str, true);
        // There is no try block here, unlike the collector and locate callbacks. An exception from
        // parsing or from a listener leaves cloudConfig before onCallbackFinished is reached.
        ReporterConfigCenter.parsePrivacyConfig(str);
        if (ReporterConfigCenter.privacyListeners.size() > 0) {
            Iterator it = ReporterConfigCenter.privacyListeners.iterator();
            while (it.hasNext()) {
                ((ReporterConfigCenter.PrivacyConfigListener) it.next()).onPrivacyConfigChanged();
            }
        }
        ReporterConfigCenter.onCallbackFinished(this.callbackCounter);
    }
}
