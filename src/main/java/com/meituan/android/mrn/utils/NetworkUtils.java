/*
 * Each connection query reads ConnectivityManager's active network; a network that is present but
 * not connected, or a missing service, counts as no connection. Downloads share one OkHttpClient
 * and write through FileUtil: they create the parent directory first and remove the target when
 * the copy fails. getIPAddress, the operator name and the SSID answer an empty string instead of
 * failing.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network state of the device, and plain file downloads.
 */
public class NetworkUtils {
    /** The kind of connection the device has. */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_ETHERNET,
        NETWORK_NO,
        NETWORK_UNKNOWN
    }

    /**
     * One client serves every download, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        // Derived from getNetworkType, so Wi-Fi counts only when it is the active, connected
        // network.
        return getNetworkType(context) == NetworkType.NETWORK_WIFI;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No connectivity service, no active network or a disconnected one all give NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Only the three types listed here map to a named value; any other connected type is
        // NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** The device's first non-loopback address (IPv4 only when asked). */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // address that passes both checks wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean v4 = address instanceof Inet4Address;
                    // With useIPv4 true, only Inet4Address values match; with false, only non-IPv4
                    // addresses match.
                    if (useIPv4 == v4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating gives the same empty string as finding no match.
            return "";
        }
        return "";
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getWifiApSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // The SSID is returned as the platform gives it, which can include surrounding quotes.
        return info == null ? "" : info.getSSID();
    }

    public static void downloadFileSync(String url, File target) throws IOException {
        downloadFileSync(url, target, false);
    }

    /** Downloads url into target; an existing file is kept unless overwrite. */
    public static void downloadFileSync(String url, File target, boolean overwrite) throws IOException {
        // An existing target means no request is made at all, whatever its content.
        if (target.exists() && !overwrite) {
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx status or a missing body becomes an IOException carrying the code, for
            // example "HTTP 404". The response is closed either way.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download " + url + " failed: HTTP " + response.code());
            }
            FileUtil.ensureDirValid(target.getParentFile());
            // The target is opened only after the response checks pass, so a failed request leaves
            // an existing file untouched.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                FileUtil.copy(in, out);
            } catch (IOException e) {
                // The partial file is removed so the exists check will not take it for a finished
                // download next time; the original error is rethrown.
                target.delete();
                throw e;
            }
        }
    }
}
