package com.meituan.android.common.locate.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Locate SDK helpers: the app's channel and ids, coordinate checks, the last located position,
 * and the location fingerprint (the visible Wi-Fi networks and the last position, as JSON; also
 * gzipped and Base64-encoded).
 */
public final class LocationUtils {
    /** The app the SDK runs in. */
    public enum Channel {
        MEITUAN, DIANPING
    }

    private static volatile Channel channel = Channel.MEITUAN;
    private static volatile String uuid = "";
    private static volatile String userid = "";
    private static volatile JSONObject lastLocation;
    private static volatile String fingerprintCache;

    private LocationUtils() {
    }

    public static void setChannel(Channel c) {
        if (c != null) channel = c;
    }

    public static Channel getChannel() {
        return channel;
    }

    public static void setUuid(String id) {
        uuid = id == null ? "" : id;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setUserid(String id) {
        userid = id == null ? "" : id;
    }

    public static String getUserid() {
        return userid;
    }

    /** A position inside the coordinate ranges, and not the (0, 0) of an empty fix. */
    public static boolean isValidLatLon(Location location) {
        if (location == null) return false;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180 && !(lat == 0 && lng == 0);
    }

    /** Keeps the last located position for the fingerprint (null keeps the previous one). */
    public static void recordLocation(JSONObject location) {
        if (location != null) lastLocation = location;
    }

    public static boolean isGrantedLocationPermission(Context context, String token) {
        if (context == null) return false;
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The fingerprint JSON; maxWifi limits the Wi-Fi entries (negative: all). "" when nothing is known. */
    public static String getLocationFingerprint(int maxWifi) {
        JSONObject json = new JSONObject();
        try {
            JSONArray wifis = new JSONArray();
            Context context = ContextProvider.getContext();
            WifiManager wm = context == null ? null : (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = null;
            try {
                results = wm == null ? null : wm.getScanResults();
            } catch (Exception e) {
                results = null;
            }
            if (results != null) {
                for (ScanResult r : results) {
                    if (maxWifi >= 0 && wifis.length() >= maxWifi) break;
                    JSONObject w = new JSONObject();
                    w.put("ssid", r.SSID);
                    w.put("level", r.level);
                    wifis.put(w);
                }
            }
            if (wifis.length() > 0) json.put("wifis", wifis);
            if (lastLocation != null) json.put("location", lastLocation);
            json.put("channel", channel.name());
        } catch (Exception ignored) {
        }
        if (json.length() <= 1) return "";
        String text = json.toString();
        fingerprintCache = gzip(text);
        return text;
    }

    /** The fingerprint, gzipped and Base64-encoded ("" when nothing is known). */
    public static String getLocationFingerprintWithGzip() {
        String text = getLocationFingerprint(-1);
        return text.isEmpty() ? "" : fingerprintCache;
    }

    /** The last gzipped fingerprint, made when none was made yet. */
    public static String getLocationFingerprintCache() {
        String cached = fingerprintCache;
        return cached != null ? cached : getLocationFingerprintWithGzip();
    }

    private static String gzip(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(text.getBytes("UTF-8"));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
