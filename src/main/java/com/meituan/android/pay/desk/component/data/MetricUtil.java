package com.meituan.android.pay.desk.component.data;

import com.dianping.networklog.Logan;

/**
 * The video player pool's metric under a shrunk shared name: logs the event with the player's
 * hash and type.
 */
public final class MetricUtil {
    private MetricUtil() {
    }

    public static void report(com.sankuai.meituan.player.vodlibrary.VodPlayer player, String event) {
        Logan.w("MTVodPlayerMetric " + event + " player=" + player.hashCode() + " type=" + player.getPlayerType(), 3);
    }
}
