/*
 * Robolectric tests that drive status, storage, clipboard, device, battery, logging and cipher
 * APIs through a test container, either synchronously with invoke or with call, and check the JSON
 * envelope each answer comes in: statusCode, errno and responseBody. Most tests first set system
 * state through Robolectric shadows or system services, then compare the API's answer with those
 * same values. Tests that wait for events call the container lifecycle's onCreate first, then read
 * the strings collected in container.events after MsiTestContainer.idle().
 */
package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.cipher.CipherApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Network status, storage, shared storage, the app storage strategy, the clipboard, device and window info,
 * the battery, sniffer logs and the TTE cipher, called through the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatusAndStorageApisTest {
    /**
     * Recreated by setUp before every test, so each test works on its own container and its own
     * list of recorded events.
     */
    private MsiTestContainer container;

    @Before
    public void setUp() {
        container = new MsiTestContainer();
    }

    /**
     * Gson's getAsJsonObject yields null when responseBody is absent, so error answers are read
     * from the envelope itself rather than through this helper.
     */
    private static JsonObject body(JsonObject response) {
        return response.getAsJsonObject("responseBody");
    }

    @Test
    public void networkStatusCarriesTheSharkMonitorsQuality() {
        ConnectivityManager manager = (ConnectivityManager) container.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active one is what makes the API report isConnected
        // true and networkType "wifi".
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The test compares tcpRTT with the monitor's own average cast to int, not with 120,
        // because the average may also cover samples recorded elsewhere.
        SharkMonitor.getInstance().recordTcpRtt(120);
        JsonObject status = body(container.invoke("getNetworkStatusSync", "{}"));
        assertTrue(status.get("isConnected").getAsBoolean());
        assertEquals("wifi", status.get("networkType").getAsString());
        assertEquals(1, status.get("networkQuality").getAsInt());
        assertEquals((int) SharkMonitor.getInstance().getTcpRttAverage(), status.get("tcpRTT").getAsInt());
        // Location permissions are granted only before the asynchronous getNetworkStatus, which
        // also carries a sceneToken in _mt; the synchronous call above ran without them.
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        JsonObject async = container.call("getNetworkStatus", "{\"_mt\":{\"sceneToken\":\"t\"}}");
        assertEquals(async.toString(), "wifi", body(async).get("networkType").getAsString());
    }

    @Test
    public void storageKeepsJsonValuesOfTheContainer() {
        // The stored data is a JSON object, and getStorage returns it as an object again, so the
        // field n reads back as the number 2.
        assertEquals(200, container.invoke("setStorageSync", "{\"key\":\"cart\",\"data\":{\"n\":2}}")
                .get("statusCode").getAsInt());
        assertEquals(2, body(container.call("getStorage", "{\"key\":\"cart\"}")).getAsJsonObject("data").get("n").getAsInt());
        JsonObject info = body(container.call("getStorageInfo", "{}"));
        assertTrue(info.getAsJsonArray("keys").toString().contains("cart"));
        assertTrue(info.get("currentSize").getAsLong() > 0);
        container.call("removeStorage", "{\"key\":\"cart\"}");
        // After removeStorage, reading the same key is answered with errno 20002 instead of a
        // body.
        assertEquals(20002, container.call("getStorage", "{\"key\":\"cart\"}").get("errno").getAsInt());
        // A request with no key is refused with errno 29999.
        assertEquals(29999, container.invoke("setStorageSync", "{\"data\":1}").get("errno").getAsInt());
    }

    @Test
    public void sharedStorageKeepsAndRemovesAValue() {
        assertEquals(200, container.invoke("setSharedStorageSync", "{\"key\":\"city\",\"data\":\"bj\"}")
                .get("statusCode").getAsInt());
        assertEquals("bj", body(container.invoke("getSharedStorageSync", "{\"key\":\"city\"}")).get("data").getAsString());
        container.call("removeSharedStorage", "{\"key\":\"city\"}");
        JsonObject removed = body(container.call("getSharedStorage", "{\"key\":\"city\"}"));
        // After removal the data member may be missing, JSON null or an empty string; any of the
        // three passes.
        assertFalse(removed.has("data") && !removed.get("data").isJsonNull() && !removed.get("data").getAsString().isEmpty());
        // An empty key is refused the same way as a missing one, with errno 29999.
        assertEquals(29999, container.invoke("getSharedStorageSync", "{\"key\":\"\"}").get("errno").getAsInt());
    }

    @Test
    public void appStorageStrategyAndCleanGoThroughTheDefaultImplementation() {
        JsonObject before = body(container.call("getAppStorageInfo", "{}"));
        // Before any clean has run, lastDateCleanInfo must not be present as an object.
        assertFalse(before.has("lastDateCleanInfo") && before.get("lastDateCleanInfo").isJsonObject());
        assertTrue(before.get("deviceTotalStorageSize").getAsLong() >= before.get("deviceAvailableStorageSize").getAsLong());
        assertTrue(before.get("appSize").getAsLong() >= before.get("appCacheSize").getAsLong());

        assertEquals(200, container.call("setAppStorageStrategy", "{\"autoCleanEnabled\":true}").get("statusCode").getAsInt());
        // Clearing reports 0 removed bytes here, yet it still records the clean, so the info read
        // next has a lastDateCleanInfo time above 0 and keeps autoCleanEnabled.
        assertEquals(0, body(container.call("clearAppAllStorage", "{}")).get("removedSize").getAsLong());
        JsonObject after = body(container.call("getAppStorageInfo", "{}"));
        assertTrue(after.get("autoCleanEnabled").getAsBoolean());
        assertTrue(after.getAsJsonObject("lastDateCleanInfo").get("time").getAsLong() > 0);
    }

    @Test
    public void clipboardTextGoesToTheSystemClipboardAndBack() {
        assertEquals(200, container.call("setClipboardData", "{\"data\":\"order 42\",\"_mt\":{\"sceneToken\":\"t\"}}")
                .get("statusCode").getAsInt());
        ClipboardManager system = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", system.getPrimaryClip().getItemAt(0).getText().toString());
        // Replacing the clip directly through the system service shows that getClipboardData reads
        // the system clipboard, not a value kept from setClipboardData.
        system.setPrimaryClip(ClipData.newPlainText("", "from another app"));
        assertEquals("from another app", body(container.call("getClipboardData", "{}")).get("data").getAsString());
    }

    @Test
    public void deviceAndWindowInfo() {
        JsonObject answer = container.call("getDeviceInfo", "{}");
        // The whole answer is the failure message, so an unexpected errno is visible in the
        // report.
        assertEquals(answer.toString(), 200, answer.get("statusCode").getAsInt());
        JsonObject device = body(answer);
        assertEquals(Build.MODEL, device.get("model").getAsString());
        assertEquals("android", device.get("platform").getAsString());
        JsonObject system = body(container.invoke("getSystemInfoSync", "{}"));
        android.util.DisplayMetrics metrics = container.activity.getResources().getDisplayMetrics();
        // Screen width is expected in density-independent units, rounded; for example 1080 pixels
        // at density 3.0 gives 360.
        assertEquals(Math.round(metrics.widthPixels / metrics.density), system.get("screenWidth").getAsInt());
        // Window height is expected to equal the screen height that getSystemInfoSync reports.
        assertEquals(system.get("screenHeight").getAsInt(), body(container.call("getWindowInfo", "{}")).get("windowHeight").getAsInt());
        assertEquals(Build.BRAND, system.get("brand").getAsString());
    }

    @Test
    public void systemSettingReadsTheSwitchesAndRingerMode() {
        android.media.AudioManager audio = (android.media.AudioManager) container.activity.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate ringer mode is expected to come back as muteState "vibrate".
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
        ((android.net.wifi.WifiManager) container.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(true);
        JsonObject setting = body(container.call("getSystemSetting", "{}"));
        assertEquals("vibrate", setting.get("muteState").getAsString());
        assertTrue(setting.get("wifiEnabled").getAsBoolean());
        assertEquals(16, setting.get("fontSizeSetting").getAsInt());
        // The language is language and country joined by an underscore, for example en_US for an
        // English, United States default locale.
        assertEquals(java.util.Locale.getDefault().getLanguage() + "_" + java.util.Locale.getDefault().getCountry(),
                setting.get("systemLanguage").getAsString());
    }

    @Test
    public void appStatusIsSentWhenAnActivityResumes() {
        // each test has its own application: the monitor registers on this one
        com.meituan.msi.api.systeminfo.AppStatusChangeMonitor.isUnRegister.set(true);
        // The lifecycle's onCreate runs before any activity is started, so the resume below
        // happens after it.
        container.portal.getContainerLifeCycle().onCreate();
        // Building and setting up a new activity takes it through resume, which is expected to
        // produce an onAppStatusChange event.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        String event = null;
        // Up to 100 rounds of idle are tried, each scanning every recorded event; if several
        // match, the last one is kept.
        for (int i = 0; i < 100 && event == null; i++) {
            MsiTestContainer.idle();
            for (String e : container.events) {
                if (e.startsWith("onAppStatusChange ")) {
                    event = e;
                }
            }
        }
        assertTrue(container.events.toString(), event != null);
        // A recorded event is its name, one space, then the JSON payload, so everything after the
        // first space is parsed.
        JsonObject data = MsiTestContainer.json(event.substring(event.indexOf(' ') + 1)).getAsJsonObject("data");
        assertEquals(com.meituan.msi.api.systeminfo.AppStatusChangeMonitor.getSystemLanguage(), data.get("SYSTEM_LANGUAGE").getAsString());
        assertTrue(data.has("APP_AUTHORIZE"));
        assertTrue(data.has("WIFI_STATUS"));
    }

    @Test
    public void preloadBizWantsTheCallingContainersProvider() {
        JsonObject refused = container.call("preloadBiz", "{\"bundleName\":\"b\"}");
        // Without a provider from the calling container, preloadBiz is refused with statusCode 404
        // and errno 57896.
        assertEquals(404, refused.get("statusCode").getAsInt());
        assertEquals(57896, refused.get("errno").getAsInt());
    }

    @Test
    public void batteryStateAndThePowerSaveEvent() {
        BatteryManager battery = (BatteryManager) container.activity.getSystemService(Context.BATTERY_SERVICE);
        // A capacity of 42 and charging set on the shadow are read back as level 42 and isCharging
        // true.
        Shadows.shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        Shadows.shadowOf(battery).setIsCharging(true);
        JsonObject info = body(container.invoke("getBatteryInfoSync", "{}"));
        assertEquals(42, info.get("level").getAsInt());
        assertTrue(info.get("isCharging").getAsBoolean());
        // Power-save mode is not yet set, so low power mode reads false here.
        assertFalse(info.get("isLowPowerModeEnabled").getAsBoolean());

        // onCreate is called before the power-save broadcast is sent; the test then expects
        // onBatteryInfoChange among the recorded events.
        container.portal.getContainerLifeCycle().onCreate();
        PowerManager power = (PowerManager) container.activity.getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(power).setIsPowerSaveMode(true);
        Shadows.shadowOf(power).setIgnoringBatteryOptimizations(container.activity.getPackageName(), true);
        container.activity.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("onBatteryInfoChange"));
        assertTrue(body(container.call("getBatteryInfo", "{}")).get("isLowPowerModeEnabled").getAsBoolean());
        assertTrue(body(container.call("isIgnoringBatteryOptimizations", "{}")).get("isIgnoringBatteryOptimizations").getAsBoolean());
    }

    /** unbindWXAccount is declared for the host app to implement; this build has no implementation. */
    @Test
    public void anExtensionApiWithoutTheHostsImplementationIsRefused() {
        // The refusal shows only as this errno constant from MSIError.
        assertEquals(MSIError.ERRNO_INVOKE_BASE_API_NOT_IMPL_IN_HOST,
                container.call("unbindWXAccount", "{}").get("errno").getAsInt());
    }

    @Test
    public void snifferLogIsSentWithItsExtras() {
        // Only the statusCode is checked; the extra object is sent along with the other fields.
        assertEquals(200, container.call("sendSnifferLog",
                "{\"business\":\"msi\",\"module\":\"api\",\"type\":\"t\",\"status\":1,\"describe\":\"d\",\"extra\":{\"a\":1}}")
                .get("statusCode").getAsInt());
    }

    @Test
    public void tteEncryptionFailsWithoutItsKeyService() {
        // Encrypt type 3 is answered with statusCode 500 and errno 20002 here, while the unknown
        // type 9, sent without biz, gets the API's own NOT_SUPPORT_TYPE errno.
        JsonObject failed = container.call("encrypt", "{\"encryptType\":3,\"encryptStr\":\"hello\",\"biz\":\"msi\"}");
        assertEquals(500, failed.get("statusCode").getAsInt());
        assertEquals(20002, failed.get("errno").getAsInt());
        assertEquals(CipherApi.NOT_SUPPORT_TYPE, container.call("encrypt", "{\"encryptType\":9,\"encryptStr\":\"hello\"}")
                .get("errno").getAsInt());
    }
}
