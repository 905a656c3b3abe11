/*
 * Builds one opaque device string. The constructor puts named suppliers into an insertion-ordered
 * map. getFingerprint asks each supplier for its value and stores it under its name in a JSON
 * object, adds uuid, serverTime and hasLocation from the provider, then Base64-encodes the UTF-8
 * JSON. The static collect and access$ methods take a collector as an argument and read its
 * private context or provider.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.meituan.android.common.fingerprint.info.JarvisInternals;
import com.meituan.android.common.fingerprint.provider.DeviceProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Device fingerprint: reads every supplier of this package into one JSON object (named fields,
 * in a fixed order) and hands it out Base64-encoded, an opaque string for the risk services.
 * Values a supplier cannot read become "unknown".
 */
public final class DeviceInfoCollector {
    private static final String UNKNOWN = "unknown";
    private final Context context;
    private final DeviceProvider provider;
    /**
     * LinkedHashMap keeps insertion order, so getFingerprint reads the suppliers in the order the
     * constructor adds them.
     */
    private final Map<String, Supplier> suppliers = new LinkedHashMap<>();

    public DeviceInfoCollector(Context context, DeviceProvider provider) {
        // Uses the given context itself when it returns no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
        // Looked up once here and handed to the network supplier; it may be null.
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        suppliers.put("os", OsNameSupplier.getInstance());
        suppliers.put("osVersion", VersionSupplier.getInstance());
        suppliers.put("brand", BrandSupplier.getInstance());
        suppliers.put("model", ModelSupplier.getInstance());
        suppliers.put("display", DisplaySupplier.getInstance());
        suppliers.put("build", BuildInfoSupplier.getInstance());
        suppliers.put("buildInfo", SharedInstanceSupplier.getInstance());
        suppliers.put("abi", DeviceUtilsSupplier.getInstance());
        suppliers.put("bootTime", UptimeSupplier.getInstance());
        suppliers.put("time", TimeSupplier.getInstance());
        suppliers.put("channel", ChannelSupplier.create(provider));
        suppliers.put("pushToken", PushTokenSupplier.create(provider));
        // From here on the suppliers receive this collector rather than the provider.
        suppliers.put("business", ProviderValueSupplier.create(this));
        suppliers.put("network", NetworkInfoSupplier.create(this, cm));
        suppliers.put("wifiList", WifiInfoListSupplier.create(this));
        suppliers.put("rooted", CollectorCheckSupplier.create(this));
        suppliers.put("debuggable", CollectorFlagSupplier.create(this));
        suppliers.put("sensors", CollectorListSupplier.create(this));
        suppliers.put("locale", CollectorTextSupplier.create(this));
        suppliers.put("airplane", CollectorStateSupplier.create(this));
        suppliers.put("deviceName", CollectorNameSupplier.create(this));
        suppliers.put("appVersionCode", CollectorCodeSupplier.create(this));
        suppliers.put("appLabel", CollectorLabelSupplier.create(this));
        suppliers.put("buildTags", CollectorTagSupplier.create(this));
        suppliers.put("imei", UnknownSupplier.getInstance());
        suppliers.put("imsi", UnknownDefaultSupplier.getInstance());
        suppliers.put("serial", UnknownFallbackSupplier.getInstance());
        suppliers.put("mac", UnknownPlaceholderSupplier.getInstance());
        suppliers.put("accelerometer", EmptyListSupplier.getInstance());
        // A fixed value, the same on every device.
        suppliers.put("sdk", StringSupplier.create("1.0"));
        suppliers.put("extra", DefaultSupplier.getInstance());
    }

    /** The fingerprint string. */
    public String getFingerprint() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Supplier> e : suppliers.entrySet()) {
            Object value;
            try {
                // A supplier that throws yields "unknown" instead of ending the loop, so one
                // failed reading affects only its own key.
                value = e.getValue().get();
            } catch (Throwable t) {
                value = UNKNOWN;
            }
            try {
                // Lists become JSON arrays and null becomes "unknown"; if put throws, that key is
                // left out. E.g. a list of "a" and "b" is stored as a two-element array.
                json.put(e.getKey(), value instanceof List ? new JSONArray((List<?>) value)
                        : value == null ? UNKNOWN : value);
            } catch (Exception ignored) {
            }
        }
        // All three provider fields share one try, so if getUUID throws, serverTime and
        // hasLocation are left out too; a null uuid leaves no uuid key, since JSONObject.put with
        // a null value removes the name.
        try {
            json.put("uuid", provider.getUUID());
            json.put("serverTime", provider.serverCurrentTimeMillions());
            JarvisInternals location = provider.getCachedLocation();
            // Only whether a cached location exists goes into the JSON, not its coordinates.
            json.put("hasLocation", location != null);
        } catch (Throwable ignored) {
        }
        // NO_WRAP keeps the Base64 output on a single line.
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Same as getFingerprint. */
    public String fingerprint() {
        return getFingerprint();
    }

    static Object defaultValue() {
        return UNKNOWN;
    }

    /** Whether an su binary is on the usual paths. */
    static Object collectCheck(DeviceInfoCollector c) {
        // Paths are checked in order, and the first one that exists returns TRUE; if none exists
        // the result is FALSE.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /** Whether the app is debuggable. */
    static Object collectFlag(DeviceInfoCollector c) {
        // Masks the application flags with FLAG_DEBUGGABLE; the boolean result is autoboxed to
        // Boolean.
        return (c.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Names of the device's sensors. */
    static Object collectList(DeviceInfoCollector c) {
        List<String> names = new ArrayList<>();
        SensorManager sm = (SensorManager) c.context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service the list stays empty rather than null.
        if (sm != null) {
            for (Sensor s : sm.getSensorList(Sensor.TYPE_ALL)) names.add(s.getName());
        }
        return names;
    }

    /** Locale and time zone. */
    static Object collectText(DeviceInfoCollector c) {
        // E.g. "en_US|America/New_York".
        return Locale.getDefault().toString() + "|" + TimeZone.getDefault().getID();
    }

    /** The app's business, dpid and source. */
    static Object collectProviderValue(DeviceInfoCollector c) {
        // Plain concatenation, so a null part shows as the text "null", e.g. "null|abc|xyz".
        return c.provider.business() + "|" + c.provider.dpid() + "|" + c.provider.source();
    }

    /** Type name of the active network, or "none". */
    static Object collectNetworkInfo(DeviceInfoCollector c, ConnectivityManager cm) {
        try {
            // A null manager and a missing active network both give "none"; a throw gives
            // "unknown".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "none" : info.getTypeName();
        } catch (Throwable t) {
            return UNKNOWN;
        }
    }

    /** Visible Wi-Fi networks, strongest first, as "ssid:level" (at most 10). */
    static Object collectWifiInfoList(DeviceInfoCollector c) {
        List<String> list = new ArrayList<>();
        try {
            WifiManager wm = (WifiManager) c.context.getSystemService(Context.WIFI_SERVICE);
            // Sorts a copy, so the manager's list is left untouched; a null scan result throws
            // inside the try and leaves the list empty.
            List<ScanResult> results = wm == null ? null : new ArrayList<>(wm.getScanResults());
            if (results != null) {
                Collections.sort(results, WifiLevelComparator.getInstance());
                // Keeps at most the first 10 after sorting: 15 results give 10 entries, 3 give 3.
                for (int i = 0; i < results.size() && i < 10; i++) {
                    list.add(results.get(i).SSID + ":" + results.get(i).level);
                }
            }
        } catch (Throwable ignored) {
        }
        return list;
    }

    /** Airplane mode, "1" or "0". */
    static Object access$4100(DeviceInfoCollector c) {
        // Reads the global setting with 0 as the default when it is unset, and returns it as text
        // rather than a number.
        return String.valueOf(Settings.Global.getInt(c.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
    }

    /** The device's name in the settings. */
    static Object access$5000(DeviceInfoCollector c) {
        String name = Settings.Global.getString(c.context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // Falls back to Build.MODEL when the setting holds no name.
        return name == null ? Build.MODEL : name;
    }

    /** The app's version code. */
    static Object access$5100(DeviceInfoCollector c) {
        try {
            // Flags 0 asks only for the basic package info; a failed lookup gives "unknown".
            PackageInfo info = c.context.getPackageManager().getPackageInfo(c.context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** The app's label. */
    static Object access$5200(DeviceInfoCollector c) {
        CharSequence label = c.context.getApplicationInfo().loadLabel(c.context.getPackageManager());
        // A null label gives "unknown".
        return label == null ? UNKNOWN : label.toString();
    }

    /** The build's tags. */
    static Object access$5300(DeviceInfoCollector c) {
        // A null tag string gives "unknown".
        return Build.TAGS == null ? UNKNOWN : Build.TAGS;
    }
}
