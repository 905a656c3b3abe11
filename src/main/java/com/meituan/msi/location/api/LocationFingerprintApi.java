/*
 * Serves the location fingerprint through four MSI API methods, in two families that share no
 * mutable state. The encrypted family picks a scene token, then fetches a cached or gzip
 * fingerprint string, from either MTLocationManager or LocationUtils as the per-container horn
 * config decides. The plain family reads the raw fingerprint JSON from LocationUtils and adds two
 * parsed views: the leading beacons, capped by maxBeaconCount, and the first connected WiFi tower.
 * Async methods hand the result to context.onSuccess, while the Sync methods return it directly.
 */
package com.meituan.msi.location.api;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiHornConfig;
import com.sankuai.meituan.location.api.MTLocationManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFingerprintApi implements IMsiApi {

    /**
     * Keys of the string map that filterWifiParams fills and getLocationFingerprintResult reads
     * back, used only inside this class.
     */
    private static final String WIFI_MAC = "wifi-mac";
    private static final String WIFI_STRENGTH = "wifi-strength";
    private static final String WIFI_CURRENT_INDEX = "wifi-cur";
    private static final String WIFI_NAME = "wifi-name";

    /**
     * Scans the "wifi_towers" array for its first entry with "connected" true and stores that
     * entry's index, ssid, bssid and rssi as strings. For towers [A unconnected, B connected],
     * "wifi-cur" becomes "1". The map stays empty when the array is missing, when no tower is
     * connected, or when parsing fails; the failure is logged.
     */
    private Map<String, String> filterWifiParams(String wifi) {
        Map<String, String> wifiParams = new HashMap<>();
        try {
            JSONObject wifiJson = new JSONObject(wifi);
            JSONArray wifi_towers = wifiJson.optJSONArray("wifi_towers");
            if (wifi_towers == null) {
                return wifiParams;
            }
            for (int i = 0; i < wifi_towers.length(); i++) {
                JSONObject towerJson = wifi_towers.optJSONObject(i);
                // optBoolean falls back to false, so a tower without a "connected" key is skipped.
                if (towerJson != null && towerJson.optBoolean("connected")) {
                    String ssid = towerJson.optString("ssid");
                    String mac = towerJson.optString("bssid");
                    String strength = towerJson.optString("rssi");
                    wifiParams.put(WIFI_CURRENT_INDEX, String.valueOf(i));
                    wifiParams.put(WIFI_NAME, ssid);
                    wifiParams.put(WIFI_MAC, mac);
                    wifiParams.put(WIFI_STRENGTH, strength);
                    // Stops at the first match, so later connected towers are ignored.
                    break;
                }
            }
        } catch (Exception e) {
            ApiLog.loganLogic("mtGetLocationFingerprint filterWifiParams exception: " + e.getMessage());
        }
        return wifiParams;
    }

    /**
     * Serves the plain fingerprint methods. data always holds the raw string; on an empty string,
     * beacons and wifiInfo are left unset.
     */
    private LocationFingerprintResult getLocationFingerprintResult(LocationFingerprintParam param) {
        LocationFingerprintResult result = new LocationFingerprintResult();
        String fpString = LocationUtils.getLocationFingerprint(-1);
        result.data = fpString;
        if (TextUtils.isEmpty(fpString)) {
            return result;
        }
        result.beacons = filterBleRes(fpString, param.maxBeaconCount);
        Map<String, String> wifiParams = filterWifiParams(fpString);
        LocationFingerprintResult.WifiInfo wifi = new LocationFingerprintResult.WifiInfo();
        String strength = wifiParams.get(WIFI_STRENGTH);
        // optString gives "" for a missing key, and the empty check then leaves wifiStrength at
        // its default instead of parsing.
        if (!TextUtils.isEmpty(strength)) {
            wifi.wifiStrength = Integer.parseInt(strength);
        }
        String cur = wifiParams.get(WIFI_CURRENT_INDEX);
        if (!TextUtils.isEmpty(cur)) {
            // The index was written with String.valueOf(i), so it parses back to the same tower
            // position.
            wifi.wifiCur = Integer.parseInt(cur);
        }
        wifi.wifiMac = wifiParams.get(WIFI_MAC);
        wifi.wifiName = wifiParams.get(WIFI_NAME);
        result.wifiInfo = wifi;
        return result;
    }

    /**
     * Returns the first maxBeaconCount entries of "beacons" as a JSON array string. With 5
     * beacons, a maximum of 3 gives the first 3, TOTAL_BEACONS (-1) gives all 5, and 0 or -2 gives
     * "[]". A missing array or any parse error also gives "[]".
     */
    public String filterBleRes(String fpString, int maxBeaconCount) {
        final String defaultString = "[]";
        try {
            JSONObject ble = new JSONObject(fpString);
            JSONArray beacons = ble.optJSONArray("beacons");
            if (beacons == null) {
                return defaultString;
            }
            int amount = maxBeaconCount;
            if (amount == TOTAL_BEACONS) {
                amount = beacons.length();
            } else {
                amount = Math.min(amount, beacons.length());
            }
            if (amount <= 0) {
                return defaultString;
            }
            JSONArray matchArray = new JSONArray();
            for (int i = 0; i < amount; i++) {
                // getJSONObject throws if an element isn't an object; the catch below then
                // discards the partial array and returns "[]".
                matchArray.put(beacons.getJSONObject(i));
            }
            return matchArray.toString();
        } catch (Exception e) {
            ApiLog.loganLogic("mtGetLocationFingerprint filterBleRes exception: " + e.getMessage());
        }
        return defaultString;
    }

    /**
     * When the new location SDK is enabled for this container, MTLocationManager receives both the
     * token and the cache flag. The LocationUtils path ignores sceneToken and reads either the
     * cached or the gzip fingerprint.
     */
    String getLocationFingerprintData(boolean isCache, String sceneToken, MsiContext context) {
        String containerId = context.getContainerInfo().containerId;
        if (MsiHornConfig.useNewLocationSdk(containerId)) {
            return MTLocationManager.instance().locationFingerprint(sceneToken, isCache);
        }
        return isCache ? LocationUtils.getLocationFingerprintCache() : LocationUtils.getLocationFingerprintWithGzip();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private LocationEncryptedFingerprintResponse getLocationFingerprintResult(@NonNull LocationEncryptedFingerprintParam param, MsiContext msiContext) {
        LocationEncryptedFingerprintResponse locationEncryptedFingerprintResponse = new LocationEncryptedFingerprintResponse();
        boolean isCache = param.isCache;
        String containerId = msiContext.getContainerInfo().containerId;
        MtPrivacyParam mt = param._mt;
        String sceneToken;
        // Falls back to the container id as the scene token when the request carries no _mt or an
        // empty token.
        if (mt == null || TextUtils.isEmpty(mt.sceneToken)) {
            sceneToken = containerId;
        } else {
            sceneToken = param._mt.sceneToken;
        }
        String res = getLocationFingerprintData(isCache, sceneToken, msiContext);
        locationEncryptedFingerprintResponse.data = res;
        return locationEncryptedFingerprintResponse;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @MsiApiMethod(name = "getLocationEncryptedFingerprint", request = LocationEncryptedFingerprintParam.class,
            response = LocationEncryptedFingerprintResponse.class)
    public void getLocationEncryptedFingerprint(LocationEncryptedFingerprintParam param, MsiContext context) {
        context.onSuccess(getLocationFingerprintResult(param, context));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @MsiApiMethod(name = "getLocationEncryptedFingerprintSync", request = LocationEncryptedFingerprintParam.class,
            response = LocationEncryptedFingerprintResponse.class)
    public LocationEncryptedFingerprintResponse getLocationEncryptedFingerprintSync(LocationEncryptedFingerprintParam param, MsiContext context) {
        return getLocationFingerprintResult(param, context);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @MsiApiMethod(name = "mtGetLocationFingerprint", request = LocationFingerprintParam.class,
            response = LocationFingerprintResult.class)
    public void getLocationFingerprint(LocationFingerprintParam param, MsiContext context) {
        context.onSuccess(getLocationFingerprintResult(param));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @MsiApiMethod(name = "mtGetLocationFingerprintSync", request = LocationFingerprintParam.class,
            response = LocationFingerprintResult.class)
    public LocationFingerprintResult getLocationFingerprintSync(LocationFingerprintParam param, MsiContext context) {
        return getLocationFingerprintResult(param);
    }

    /**
     * Sentinel compared in filterBleRes; a maxBeaconCount equal to it means return every beacon.
     */
    private static final int TOTAL_BEACONS = -1;

}
