/*
 * Hands out one shared OkHttpClient per pair of flags, built lazily with a 30 s connect timeout
 * and a 60 s read timeout. The flags only choose the cache key; every client is built the same
 * way.
 */
package com.meituan.android.mtc.utils.network;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared HTTP clients of canvas requests, one per switch combination.
 */
public final class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();
    private final ConcurrentHashMap<String, OkHttpClient> clients = new ConcurrentHashMap<>();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient(boolean addOkClient, boolean execSync) {
        // Key example: true, false gives "true/false", so there are at most four clients.
        String key = addOkClient + "/" + execSync;
        OkHttpClient client = clients.get(key);
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();
            // Two threads may build a client at once; putIfAbsent keeps the first one stored, and
            // the losing thread returns that one.
            OkHttpClient raced = clients.putIfAbsent(key, client);
            if (raced != null) {
                client = raced;
            }
        }
        return client;
    }
}
