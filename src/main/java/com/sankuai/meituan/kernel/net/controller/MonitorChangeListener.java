/*
 * Adapts network-quality change events into a NetController state refresh, ignoring the reported
 * quality because refreshState reads the status itself.
 */
package com.sankuai.meituan.kernel.net.controller;

import com.dianping.nvnetwork.shark.monitor.NetQualityListener;
import com.dianping.nvnetwork.shark.monitor.NetworkQuality;

public final class MonitorChangeListener implements NetQualityListener {

    public final NetController controller;

    public MonitorChangeListener(NetController controller) {
        this.controller = controller;
    }

    @Override
    public final void onChange(NetworkQuality status) {
        NetController.refresh(controller);
    }
}
