package com.sankuai.meituan.kernel.net.controller;

import com.dianping.nvnetwork.shark.monitor.f;
import com.dianping.nvnetwork.shark.monitor.l;

public final class MonitorChangeListener implements l {

    public final NetController controller;

    public MonitorChangeListener(NetController controller) {
        this.controller = controller;
    }

    /**
     * Any status change recomputes the state. refreshState reads the connection status again
     * itself.
     */
    @Override
    public final void onChange(f status) {
        NetController.refresh(controller);
    }
}
