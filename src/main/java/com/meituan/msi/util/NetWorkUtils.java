/*
 * Reads the active network through ConnectivityManager and maps it to an integer code, which
 * getNetworkTypeString then names for the front end. Every getNetworkType call stamps
 * lastNetworkInfoTime, and IsNetworkInfoExpire compares that stamp against a one-minute window so
 * callers can tell when an earlier reading is stale. The other methods report connection, mobile
 * and VPN state, read the Wi-Fi name, and scan the network interfaces for an IP address.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network: its type as a code and as the front end's name ("wifi", "4g", "none",
 * ...), VPN and connection state, and its IP address. Codes: -1 no network, -2 unknown, 0
 * ethernet, 1 wifi, 2 2g, 3 3g, 4 4g, 5 5g.
 */
public class NetWorkUtils {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_UNKNOWN = -2;
    public static final int TYPE_ETHERNET = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;
    /** How long (ms) a cached network type stays valid. */
    private static final long NETWORK_INFO_EXPIRE = 60 * 1000;
    /**
     * It is zero until getNetworkType first runs, so IsNetworkInfoExpire reports expired before
     * any reading once the device has been up for more than a minute.
     */
    private static volatile long lastNetworkInfoTime;

    @Nullable
    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static int getNetworkType(Context context) {
        // The stamp is set before the lookup, so a reading that finds no network still counts as
        // fresh.
        lastNetworkInfoTime = SystemClock.elapsedRealtime();
        NetworkInfo info = activeNetworkInfo(context);
        // A null info, whether from no context, no service or no active network, and a network
        // that is known but not connected both give TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks are graded by radio subtype; any other transport falls to
                // TYPE_UNKNOWN.
                return mobileType(info.getSubtype());
            default:
                return TYPE_UNKNOWN;
        }
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                // IWLAN is grouped with LTE as 4G.
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return TYPE_UNKNOWN;
            default:
                // Any subtype not listed above, for example UMTS or HSPA, counts as 3G.
                return TYPE_3G;
        }
    }

    public static String getNetworkTypeString(int type) {
        switch (type) {
            case TYPE_NONE:
                return "none";
            case TYPE_ETHERNET:
                return "ethernet";
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            // TYPE_UNKNOWN and any code not listed here both map to "unknown".
            default:
                return "unknown";
        }
    }

    /**
     * @param token privacy token of the caller (reading the Wi-Fi name needs the location
     *              permission under it)
     */
    public static String getNetworkTypeString(Context context, String token) {
        // The token is not read here, so the result equals
        // getNetworkTypeString(getNetworkType(context)), and this call also stamps
        // lastNetworkInfoTime.
        return getNetworkTypeString(getNetworkType(context));
    }

    /**
     * The network type code and, when asked for and on Wi-Fi, the network's name.
     */
    public static Pair<Integer, String> getNetworkStatus(Context context, String token, boolean enableNetworkName) {
        int type = getNetworkType(context);
        String name = "";
        // The name is looked up only on Wi-Fi; on any other type, or when it is not asked for,
        // name stays "".
        if (enableNetworkName && type == TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                // Android wraps a UTF-8 SSID in double quotes, so the quotes are removed; for
                // example, "\"Home\"" becomes Home.
                name = wifiInfo.getSSID().replace("\"", "");
            }
        }
        return new Pair<>(type, name);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // This is true only while the active connected network is mobile, so a phone on Wi-Fi with
        // mobile data switched on gets false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 1 when a VPN carries the traffic, else 0.
     */
    public static int getVPNState(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network there is nothing to carry a VPN, so the state is 0.
        if (manager == null || manager.getActiveNetwork() == null) {
            return 0;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 1 : 0;
    }

    /**
     * True when the last read of the network type is older than the cache time.
     */
    public static boolean IsNetworkInfoExpire(long now) {
        // The stamp comes from SystemClock.elapsedRealtime, so now must use the same clock; for
        // example, a stamp of 10000 and now of 75000 differ by 65000, more than 60000, so the
        // reading has expired.
        return now - lastNetworkInfoTime > NETWORK_INFO_EXPIRE;
    }

    /**
     * The environment the network requests go to; this build has only the production one.
     */
    public static String getCurrentNetWorkEnvName() {
        return "prod";
    }

    /**
     * The first non-loopback address of an interface that is up, IPv4 or IPv6; "" when none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Exceptions from the interface scan are caught below, logged, and turned into "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    // The first non-loopback address of the requested family wins, and addresses
                    // of the other family are skipped.
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        // An IPv6 address may carry a scope suffix after '%', which is cut off;
                        // for example, fe80::1%wlan0 becomes fe80::1.
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            com.meituan.msi.log.ApiLog.loganLogic("getIPAddress: " + e.getMessage());
        }
        return "";
    }
}
