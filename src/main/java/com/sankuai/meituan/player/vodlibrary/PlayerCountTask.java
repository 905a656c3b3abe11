/*
 * Runnable that reports a player count and business id through QosReporter under the key
 * "MTVodPlayer-PlayerCount" when run; MTVodPlayerStatistic queues it on its executor.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;

import com.sankuai.meituan.mtliveqos.common.QosReporter;

import java.util.HashMap;

final class PlayerCountTask implements Runnable {
    final int count;
    final String businessId;
    final Context context;

    PlayerCountTask(int i, String str, Context context) {
        this.count = i;
        this.businessId = str;
        this.context = context;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MTVodPlayer-PlayerCount", String.valueOf(this.count));
        // String.valueOf turns a null businessId into the text "null" rather than leaving the
        // entry out.
        hashMap.put("BUSINESS_ID", String.valueOf(this.businessId));
        QosReporter.report(this.context, hashMap, "MTVodPlayer-PlayerCount");
    }
}
