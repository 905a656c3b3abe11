package com.meituan.android.time;

import android.content.Context;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Network-corrected clock: syncTime asks an SNTP server (host from the system property
 * "acatx.ntp", else {@link #NTP_HOST}) for the time once and keeps the offset to the device
 * clock; until then, or when the server cannot be reached, the device clock is used.
 */
public final class SntpClock {
    public static final String NTP_HOST = "ntp.example";
    private static final int NTP_PORT = 123;
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    private static volatile long offsetMillis;
    private static volatile boolean synced;

    private SntpClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static boolean isSynced() {
        return synced;
    }

    /** Starts one background sync, unless the clock is already synced. */
    public static void syncTime(Context context) {
        if (synced) return;
        Thread t = new Thread(() -> requestTime(System.getProperty("acatx.ntp", NTP_HOST), 5000), "sntp");
        t.setDaemon(true);
        t.start();
    }

    /** One SNTP exchange; true when the offset was taken from the reply. */
    static boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTime(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            long responseTime = requestTime + (SystemClock.elapsedRealtime() - requestTicks);
            long receiveTime = readTime(buffer, 32);
            long transmitTime = readTime(buffer, 40);
            offsetMillis = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            synced = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static long readTime(byte[] b, int offset) {
        long seconds = read32(b, offset);
        long fraction = read32(b, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static long read32(byte[] b, int offset) {
        return ((long) (b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
                | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
    }

    private static void writeTime(byte[] b, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            b[offset + i] = (byte) (seconds & 0xff);
            seconds >>= 8;
            b[offset + 4 + i] = (byte) (fraction & 0xff);
            fraction >>= 8;
        }
    }
}
