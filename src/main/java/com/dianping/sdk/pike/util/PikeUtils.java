package com.dianping.sdk.pike.util;

import android.app.Application;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids, clock and address helpers of Pike.
 */
public final class PikeUtils {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private PikeUtils() {
    }

    /** A decimal id, unique in this process. */
    public static String generateId() {
        return String.valueOf(NEXT_ID.getAndIncrement());
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** "host:port" strings as socket addresses; malformed entries are skipped. */
    public static List<SocketAddress> toSocketAddresses(List<?> servers) {
        List<SocketAddress> addresses = new ArrayList<>();
        if (servers != null) {
            for (Object server : servers) {
                String s = String.valueOf(server);
                int colon = s.lastIndexOf(':');
                try {
                    addresses.add(InetSocketAddress.createUnresolved(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1))));
                } catch (RuntimeException ignored) {
                    // not host:port
                }
            }
        }
        return addresses;
    }

    /** Whether this is a mini-program (":miniApp") process. */
    public static boolean isQQProcess() {
        String name = Application.getProcessName();
        return name != null && name.contains(":miniApp");
    }
}
