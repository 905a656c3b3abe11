package com.sankuai.waimai.irmo.render.monitor;

import android.content.Context;

import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.singleton.AppContextSingleton;
import com.sankuai.waimai.irmo.mach.MachAppInfo;

import java.util.Collections;

/**
 * Sends named monitor events as metrics, with their type and payload as tags; an event without a
 * name is dropped.
 */
public final class MonitorDispatcher {

    private MonitorDispatcher() {
    }

    public static void dispatch(MonitorEvent event) {
        if (event == null || event.name == null || event.name.isEmpty()) {
            return;
        }
        Context context = AppContextSingleton.getContext();
        new MetricMonitor(MachAppInfo.getMobileAppId(context), context)
                .addTag("type", String.valueOf(event.type))
                .addTag("payload", event.payload)
                .addValues(event.name, Collections.singletonList(1f))
                .send();
    }
}
