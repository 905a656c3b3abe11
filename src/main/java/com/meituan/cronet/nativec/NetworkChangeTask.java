/*
 * Runs on the DNS executor after a connectivity broadcast; when the current network type differs
 * from the type stamped on CronetNativeDNS's cached entry, it clears that entry and unregisters
 * the receiver, and with no entry it does nothing.
 */
package com.meituan.cronet.nativec;

import android.content.Context;

import com.sankuai.common.utils.NetworkUtils;

final class NetworkChangeTask implements Runnable {

    public final Context context;

    public NetworkChangeTask(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        try {
            CronetNativeDNS.DnsCacheEntry entry = CronetNativeDNS.latestResult.get();
            if(entry != null){
                int networkType = entry.getNetworkType();
                int currentNetworkType = NetworkUtils.getNetworkType(context);
                boolean changed = currentNetworkType != networkType;
                if(changed){
                    // clear cached dns result.
                    CronetNativeDNS.clearCache(context);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
