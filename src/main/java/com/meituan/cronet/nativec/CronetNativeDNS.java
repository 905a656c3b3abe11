/*
 * Resolves a configured list of hosts ahead of use on one background thread and keeps the outcome
 * as a single shared cache entry in latestResult. prefetchAsync queues prefetchHosts, which reads
 * hosts, timeout and ttl from the JSON config and resolves hosts until the time budget runs out.
 * It stores an entry stamped with the current network type and, unless networkchanged_disable is
 * true, registers the singleton instance for connectivity broadcasts. Each broadcast queues a
 * NetworkChangeTask on the same executor, which clears the entry and unregisters the receiver when
 * the network type has changed.
 */
package com.meituan.cronet.nativec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.meituan.common.net.DnsResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CronetNativeDNS extends BroadcastReceiver {

    /**
     * Replaced whole on each successful prefetch and set to null by clearCache; readers get the
     * latest entry or null.
     */
    public static final AtomicReference<DnsCacheEntry> latestResult = new AtomicReference<>();
    /**
     * A single worker thread, so prefetches and network-change checks run one at a time in
     * submission order.
     */
    private static ExecutorService queryExecutor = Jarvis.newSingleThreadExecutor("cronet-c-pre-dns-query");
    /**
     * Lets clearAndUnregister unregister at most once per successful registration, through
     * compareAndSet.
     */
    private static final AtomicBoolean receiverRegistered = new AtomicBoolean();

    private CronetNativeDNS() {
    }

    public static final class InstanceHolder {
        private static final CronetNativeDNS instance = new CronetNativeDNS();

        public static CronetNativeDNS getInstance() {
            return instance;
        }
    }

    /**
     * Nulls return without queueing; only the presence of the three keys is checked here, and
     * value types are validated later on the worker thread.
     */
    public static void prefetchAsync(final Context context, final JsonObject object){
        if(object == null || context == null) return;
        try {
            if(!object.has("hosts") || !object.has("timeout") || !object.has("ttl")){
                return;
            }
            queryExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    prefetchHosts(context, object);
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void clearCache(Context context){
        clearAndUnregister(context);
    }

    public static void prefetchHosts(Context context, JsonObject object){
        if(context == null || object == null) return;

        try {
            JsonArray hosts;
            JsonElement hostsConfig = object.get("hosts");
            if(hostsConfig == null || !hostsConfig.isJsonArray()
                    || (hosts = hostsConfig.getAsJsonArray()) == null
                    || hosts.size() <= 0
                    ){
                return;
            }

            JsonElement timeoutConfig = object.get("timeout");
            if(timeoutConfig == null || !timeoutConfig.isJsonPrimitive()){
                return;
            }

            JsonElement ttlConfig = object.get("ttl");
            if(ttlConfig == null || !ttlConfig.isJsonPrimitive()){
                return;
            }

            // A primitive that is not numeric makes getAsInt throw, which ends in the outer catch
            // with nothing stored.
            int ttl = ttlConfig.getAsInt();
            int timeout = timeoutConfig.getAsInt();

            long startResolveDnsTime = System.currentTimeMillis();

            HashMap<String, List<String>> hostAddresses = new HashMap<>();
            for (JsonElement item : hosts){
                if(!item.isJsonPrimitive()){
                    continue;
                }
                String host = item.getAsString();
                if(host == null) continue;
                List<String> addresses = (ArrayList<String>) DnsResolver.resolve(host);
                if(addresses.size() > 0){
                    hostAddresses.put(host, addresses);
                }
                // The budget is checked in milliseconds after each lookup, so a lookup in progress
                // always finishes: with timeout 300 and a first lookup of 350 ms, only that host
                // is stored.
                if(System.currentTimeMillis() - startResolveDnsTime > timeout){
                    break;
                }
            }

            // When no host yielded addresses, the previous entry in latestResult is kept.
            if(hostAddresses.size() <= 0){
                return;
            }

            boolean disableNetWorkChanged = false;

            JsonElement networkChangedDisableElement;
            if(object.has("networkchanged_disable")
                    && (networkChangedDisableElement = object.get("networkchanged_disable")) != null
                    && networkChangedDisableElement.isJsonPrimitive()){
                disableNetWorkChanged = networkChangedDisableElement.getAsBoolean();
            }

            // An entry stamped -2 is not tied to a network type, and this call then registers no
            // receiver.
            int networkType = disableNetWorkChanged ? -2 : NetworkUtils.getNetworkType(context);
            DnsCacheEntry entry = new DnsCacheEntry(hostAddresses, ttl, System.currentTimeMillis(), networkType);

            latestResult.set(entry);

            if(!disableNetWorkChanged){
                try {
                    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    // The flag is set only after registration succeeds, so a failed register
                    // leaves clearAndUnregister with nothing to undo.
                    context.getApplicationContext().registerReceiver(InstanceHolder.getInstance(), filter);
                    receiverRegistered.set(true);
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }

        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    private static void clearAndUnregister(Context context) {
        // The cache is cleared even when context is null; only unregistering needs the context.
        latestResult.set(null);
        if(context == null) return;
        if(receiverRegistered.compareAndSet(true, false)){
            context.getApplicationContext().unregisterReceiver(InstanceHolder.getInstance());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Moves the network-type comparison off the thread delivering the broadcast onto the
        // worker thread.
        queryExecutor.execute(new NetworkChangeTask(context));
    }

    /**
     * Only the network type is readable from outside; the addresses, ttl and creation time are set
     * once in the constructor.
     */
    public static final class DnsCacheEntry {
        private HashMap<String,List<String>> hostAddresses;
        private long ttlSeconds;
        private long createdAtMillis;

        public int getNetworkType() {
            return networkType;
        }

        private int networkType;

        public DnsCacheEntry(HashMap<String,List<String>> hostAddresses, long ttlSeconds, long createdAtMillis, int networkType){
            this.hostAddresses = hostAddresses;
            this.ttlSeconds = ttlSeconds;
            this.createdAtMillis = createdAtMillis;
            this.networkType = networkType;
        }
    }

}
