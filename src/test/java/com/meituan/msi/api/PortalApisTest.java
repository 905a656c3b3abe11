package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.media.ToneGenerator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.need.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The native APIs, called through the gateway as the containers call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalApisTest {
    private MsiTestContainer container;

    @Before
    public void setUp() {
        container = new MsiTestContainer();
    }

    private static JsonObject body(JsonObject response) {
        return response.getAsJsonObject("responseBody");
    }

    private void setActiveNetwork(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) container.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkTypeAndItsChangeEvent() {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, true);
        JsonObject response = container.call("getNetworkType", "{}");
        assertEquals("wifi", response.getAsJsonObject("responseBody").get("networkType").getAsString());

        container.portal.getContainerLifeCycle().onCreate();
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, false);
        container.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MsiTestContainer.idle();
        String event = null;
        for (String e : container.events) {
            if (e.startsWith("onNetworkStatusChange ")) {
                event = e;
            }
        }
        assertNotNull(event);
        JsonObject data = MsiTestContainer.json(event.substring(event.indexOf(' ') + 1)).getAsJsonObject("data");
        assertFalse(data.get("isConnected").getAsBoolean());
        assertEquals("none", data.get("networkType").getAsString());
    }

    @Test
    public void showModalAnswersWithTheButtonTapped() {
        AtomicReference<String> answer = new AtomicReference<>();
        container.portal.invokeAsync(MsiTestContainer.request("showModal", "{\"title\":\"T\",\"content\":\"C\"}"),
                new ApiCallback<String>() {
                    public void onSuccess(String data) { answer.set(data); }
                    public void onFail(String error) { answer.set(error); }
                });
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            MsiTestContainer.idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.dlg_right_btn).performClick();
        JsonObject response = MsiTestContainer.json(answer.get());
        assertTrue(response.getAsJsonObject("responseBody").get("confirm").getAsBoolean());
    }

    @Test
    public void createBarcodeWritesACodeThatDecodesBack() throws Exception {
        JsonObject created = container.call("createBarcode",
                "{\"codeString\":\"msi-123\",\"codeType\":64,\"width\":300,\"height\":300}");
        assertEquals(200, created.get("statusCode").getAsInt());
        String containerPath = created.getAsJsonObject("responseBody").get("tempFilePath").getAsString();
        JsonObject converted = container.call("pathConvert", "{\"path\":\"" + containerPath + "\"}");
        byte[] png = java.nio.file.Files.readAllBytes(new File(
                converted.getAsJsonObject("responseBody").get("convertedPath").getAsString()).toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("msi-123", text);
    }

    @Test
    public void sendSmsAndCalendarOpenTheirSystemScreens() {
        assertEquals(200, container.call("sendSMS", "{\"phoneNumber\":\"10086,10010\",\"content\":\"hi\"}")
                .get("statusCode").getAsInt());
        Intent sms = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086;10010", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        container.call("addPhoneCalendar",
                "{\"title\":\"meet\",\"startTime\":1700000000,\"endTime\":1700003600,\"switchToCalendar\":true}");
        Intent calendar = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertNotNull(calendar);
        assertEquals("meet", calendar.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void phoneCallOpensTheDialerAndTheKeyboardShowsAndHides() {
        assertEquals(200, container.call("makePhoneCall", "{\"phoneNumber\":\"10086\"}").get("statusCode").getAsInt());
        Intent dial = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(29999, container.call("makePhoneCall", "{}").get("errno").getAsInt());

        android.widget.EditText input = new android.widget.EditText(container.activity);
        container.activity.setContentView(input);
        input.requestFocus();
        android.view.inputmethod.InputMethodManager ime = (android.view.inputmethod.InputMethodManager)
                container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertEquals(200, container.call("showKeyboard", "{}").get("statusCode").getAsInt());
        assertTrue(Shadows.shadowOf(ime).isSoftInputVisible());
        assertEquals(200, container.call("hideKeyboard", "{}").get("statusCode").getAsInt());
        assertFalse(Shadows.shadowOf(ime).isSoftInputVisible());
    }

    @Test
    public void screenOrientationAndDeviceInfo() {
        assertEquals(200, container.call("setScreenOrientation", "{\"orientation\":\"landscape\"}")
                .get("statusCode").getAsInt());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, container.activity.getRequestedOrientation());
        JsonObject bad = container.call("setScreenOrientation", "{\"orientation\":\"sideways\"}");
        assertEquals(29999, bad.get("errno").getAsInt());

        JsonObject disk = container.call("getDiskInfo", "{}").getAsJsonObject("responseBody");
        assertTrue(disk.get("totalSpace").getAsLong() >= disk.get("usedSpace").getAsLong());

        JsonObject headset = container.call("getHeadsetStatus", "{\"deviceType\":2}").getAsJsonObject("responseBody");
        assertFalse(headset.get("isConnected").getAsBoolean());
    }

    @Test
    public void screenStaysOnDimsAndHidesFromCaptures() {
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE;
        assertEquals(200, container.call("setKeepScreenOn", "{\"keepScreenOn\":true}").get("statusCode").getAsInt());
        assertEquals(200, container.call("setVisualEffectOnCapture", "{\"visualEffect\":\"hidden\"}").get("statusCode").getAsInt());
        assertEquals(flags, container.activity.getWindow().getAttributes().flags & flags);
        assertEquals(200, container.call("setScreenBrightness", "{\"value\":0.25}").get("statusCode").getAsInt());
        assertEquals(0.25f, body(container.call("getScreenBrightness", "{}")).get("value").getAsFloat(), 0.001f);
        assertEquals(29999, container.call("setScreenBrightness", "{\"value\":2}").get("errno").getAsInt());
        assertEquals(29999, container.call("setVisualEffectOnCapture", "{\"visualEffect\":\"blur\"}").get("errno").getAsInt());
        container.call("setKeepScreenOn", "{\"keepScreenOn\":false}");
        assertEquals(0, container.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void wifiListComesBackAndAsAnEvent() {
        WifiManager wifiManager = (WifiManager) container.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        ScanResult result = ShadowScanResult.newInstance("office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412);
        Shadows.shadowOf(wifiManager).setScanResults(Collections.singletonList(result));

        assertEquals(59996, container.call("getWifiList", "{}").get("errno").getAsInt());
        assertEquals(200, container.call("startWifi", "{}").get("statusCode").getAsInt());
        JsonObject list = container.call("getWifiList", "{}").getAsJsonObject("responseBody");
        JsonObject wifi = list.getAsJsonArray("wifiList").get(0).getAsJsonObject();
        assertEquals("office", wifi.get("SSID").getAsString());
        assertTrue(wifi.get("secure").getAsBoolean());
        boolean event = false;
        for (String e : container.events) {
            event |= e.startsWith("onGetWifiList ") && e.contains("office");
        }
        assertTrue(event);
        assertEquals(200, container.call("stopWifi", "{}").get("statusCode").getAsInt());
    }

    @Test
    public void pickerShowsAndSendsTheChoiceAsAComponentEvent() {
        container.portal.invokeAsync(MsiTestContainer.request("picker",
                "{\"mode\":\"selector\",\"data\":{\"range\":[\"a\",\"b\",\"c\"],\"current\":1}}",
                "{\"operation\":\"insert\",\"viewId\":\"5\",\"pageId\":\"1\"}"), new ApiCallback<String>() {
            public void onSuccess(String data) {
            }
            public void onFail(String error) {
            }
        });
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            MsiTestContainer.idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        dialog.findViewById(com.meituan.msi.R.id.msi_picker_ok).performClick();
        MsiTestContainer.idle();
        String confirm = null;
        for (String e : container.events) {
            if (e.startsWith("onPickerConfirm ")) {
                confirm = e;
            }
        }
        assertNotNull(confirm);
        JsonObject event = MsiTestContainer.json(confirm.substring(confirm.indexOf(' ') + 1));
        assertEquals(1, event.getAsJsonObject("data").get("value").getAsInt());
        assertEquals("5", event.getAsJsonObject("uiArgs").get("viewId").getAsString());
    }

    @Test
    public void appAndDeviceSettings() {
        JsonObject installed = container.call("isAppsInstalled",
                "{\"appIdentifiers\":[\"" + container.activity.getPackageName() + "\",\"no.such.app\"]}");
        assertEquals(200, installed.get("statusCode").getAsInt());
        String body = installed.getAsJsonObject("responseBody").toString();
        assertTrue(body, body.contains(container.activity.getPackageName()));

        JsonObject time = container.invoke("getCurrentTimeSync", "{}").getAsJsonObject("responseBody");
        assertTrue(time.get("deviceTime").getAsLong() > 0);
        // the time server setting points at this machine, where none answers: the network time is the device clock's
        System.setProperty("acatx.ntp", "localhost");
        long networkTime = body(container.call("getNetworkTime", "{}")).get("timestamp").getAsLong();
        assertTrue(Math.abs(System.currentTimeMillis() - networkTime) < 60_000);
        assertTrue(body(container.invoke("getNetworkTimeSync", "{}")).get("timestamp").getAsLong() >= networkTime);

        JsonObject authorize = container.call("getAppAuthorizeSetting", "{}");
        assertEquals(200, authorize.get("statusCode").getAsInt());
        JsonObject accessibility = container.invoke("checkIsOpenAccessibilitySync", "{}").getAsJsonObject("responseBody");
        assertFalse(accessibility.get("open").getAsBoolean());
    }

    @Test
    public void plugAHeadsetAndTheAudioDeviceChangeEventComes() {
        assertEquals(29999, container.call("startAudioDeviceChange", "{\"_mt\":{\"sceneToken\":\"\"}}").get("errno").getAsInt());
        assertEquals(200, container.call("startAudioDeviceChange", "{\"_mt\":{\"sceneToken\":\"t\"}}")
                .get("statusCode").getAsInt());
        container.activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        MsiTestContainer.idle();
        String change = null;
        for (String e : container.events) {
            if (e.startsWith("onAudioDeviceChange ")) {
                change = e;
            }
        }
        assertNotNull(change);
        JsonObject data = MsiTestContainer.json(change.substring(change.indexOf(' ') + 1)).getAsJsonObject("data");
        assertEquals("cable", data.get("type").getAsString());
        assertEquals(1, data.get("status").getAsInt());
    }

    @Test
    public void addWaterMarkWritesAMarkedCopy() throws Exception {
        File source = new File(container.activity.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject answer = container.call("addWaterMark", "{\"src\":\"" + source.getAbsolutePath()
                + "\",\"watermarkText\":\"msi\",\"watermarkInfoArray\":[{\"desc\":\"shop 12\"}]}");
        assertEquals(answer.toString(), 200, answer.get("statusCode").getAsInt());
        String path = answer.getAsJsonObject("responseBody").get("tempFilePath").getAsString();
        JsonObject converted = container.call("pathConvert", "{\"path\":\"" + path + "\"}");
        File copy = new File(converted.getAsJsonObject("responseBody").get("convertedPath").getAsString());
        assertTrue(copy.length() > 0);
        assertFalse(copy.equals(source));
        Bitmap markedBitmap = BitmapFactory.decodeFile(copy.getAbsolutePath());
        int[] pixels = new int[markedBitmap.getWidth() * markedBitmap.getHeight()];
        markedBitmap.getPixels(pixels, 0, markedBitmap.getWidth(), 0, 0, markedBitmap.getWidth(), markedBitmap.getHeight());
        boolean marked = false;
        for (int pixel : pixels) {
            // the photo is blue; the mark's light background and text are not (the copy is a JPEG)
            marked |= android.graphics.Color.red(pixel) > 128;
        }
        assertTrue(marked);

        assertEquals(29999, container.call("addWaterMark", "{\"src\":\"" + source.getAbsolutePath()
                + "\",\"spanCount\":3}").get("errno").getAsInt());
    }

    @Test
    public void statusBarStyleSetsTextModeAndColour() {
        assertEquals(200, container.call("setStatusBarStyle", "{\"style\":\"black\",\"backgroundColor\":\"#FF0000\"}")
                .get("statusCode").getAsInt());
        assertEquals(android.graphics.Color.RED, container.activity.getWindow().getStatusBarColor());
        int flags = container.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        assertEquals(20010, container.call("setStatusBarStyle", "{\"style\":\"white\",\"backgroundColor\":\"red-ish\"}")
                .get("errno").getAsInt());
        flags = container.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void openWxMiniProgramGoesThroughTheWeChatSdk() {
        assertEquals(20002, container.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\"}").get("errno").getAsInt());
        Bundle metaData = new Bundle();
        metaData.putString("WEIXIN_KEY", "wx0123456789abcdef");
        Shadows.shadowOf(container.activity.getPackageManager())
                .getInternalMutablePackageInfo(container.activity.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals(20004, container.call("openWxMiniProgram", "{\"type\":0}").get("errno").getAsInt());
        assertEquals(20001, container.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\",\"type\":3}").get("errno").getAsInt());
        // WeChat is not installed here, so the SDK refuses the launch
        assertEquals(20005, container.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\",\"type\":0}").get("errno").getAsInt());
    }

    @Test
    public void soundEffectsPlayOrReportTheMissingFile() throws Exception {
        assertEquals(200, container.call("playSystemSoundEffect", "{\"soundId\":" + ToneGenerator.TONE_PROP_BEEP + "}")
                .get("statusCode").getAsInt());
        File sound = new File(container.activity.getCacheDir(), "ding.ogg");
        assertEquals(400, container.call("playCustomSoundEffect", "{\"type\":\"file\",\"filePath\":\""
                + sound.getAbsolutePath() + "\"}").get("statusCode").getAsInt());
        assertEquals(400, container.call("playCustomSoundEffect", "{\"type\":\"resource\",\"filePath\":\"none.ogg\"}")
                .get("statusCode").getAsInt());
    }

    /** The media store: one picture, named by the test. */
    public static class FakeMediaProvider extends android.content.ContentProvider {
        static volatile String pictureName;

        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{pictureName, System.currentTimeMillis() / 1000, "Screenshots", "image/png", "Pictures/Screenshots/"});
            return cursor;
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void aNewScreenshotSendsTheCaptureScreenEvent() throws Exception {
        org.robolectric.Robolectric.buildContentProvider(FakeMediaProvider.class).create(MediaStore.AUTHORITY);
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        container.portal.getContainerLifeCycle().onCreate();
        for (int i = 0; i < 20; i++) {
            MsiTestContainer.idle();
        }
        FakeMediaProvider.pictureName = "cat.png";
        container.activity.getContentResolver().notifyChange(
                android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "40"), null);
        MsiTestContainer.idle();
        assertFalse(container.events.toString().contains("onUserCaptureScreen"));
        // events closer than two seconds are taken as one
        Thread.sleep(2100);
        FakeMediaProvider.pictureName = "Screenshot_20240101.png";
        container.activity.getContentResolver().notifyChange(
                android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41"), null);
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("onUserCaptureScreen"));
    }

    private AtomicReference<String> callLater(String name, String args) {
        AtomicReference<String> answer = new AtomicReference<>();
        container.portal.invokeAsync(MsiTestContainer.request(name, args), new ApiCallback<String>() {
            public void onSuccess(String data) { answer.set(data); }
            public void onFail(String error) { answer.set(error); }
        });
        for (int i = 0; i < 20; i++) {
            MsiTestContainer.idle();
        }
        return answer;
    }

    @Test
    public void connectedWifiIsReadAnnouncedAndConnectAsksTheSystem() {
        WifiManager wifiManager = (WifiManager) container.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("office");
        Shadows.shadowOf(info).setBSSID("00:11:22:33:44:55");
        Shadows.shadowOf(info).setNetworkId(3);
        Shadows.shadowOf(wifiManager).setConnectionInfo(info);
        Shadows.shadowOf(wifiManager).setScanResults(Collections.<ScanResult>emptyList());
        container.call("startWifi", "{}");

        assertEquals("office", body(container.call("getConnectedWifi", "{}")).getAsJsonObject("wifi").get("SSID").getAsString());
        container.activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("onWifiConnected"));

        AtomicReference<String> answer = callLater("connectWifi", "{\"SSID\":\"cafe\",\"password\":\"12345678\"}");
        Intent add = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertNotNull(answer.get(), add);
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, add.getAction());
        assertEquals(1, add.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST).size());
        container.resultCallBacks.get(container.resultCallBacks.size() - 1).onActivityResult(android.app.Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, new ArrayList<Integer>()));
        assertEquals(200, MsiTestContainer.json(answer.get()).get("statusCode").getAsInt());
    }

    @Test
    public void ipAddressIsAnAddressOfThisMachine() throws Exception {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, false);
        assertEquals("", body(container.call("getIPAddress", "{}")).get("ip").getAsString());
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, true);
        String ip = body(container.call("getIPAddress", "{}")).get("ip").getAsString();
        java.util.Set<String> own = new java.util.HashSet<>();
        for (java.net.NetworkInterface face : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            if (face.isUp() && !face.isLoopback()) {
                for (java.net.InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof java.net.Inet4Address) {
                        own.add(address.getHostAddress());
                    }
                }
            }
        }
        assertTrue(ip, own.isEmpty() ? ip.isEmpty() : own.contains(ip));
        assertEquals(200, container.call("getLocalIPAddress", "{}").get("statusCode").getAsInt());
    }

    @Test
    public void encryptFileSealsTheFileUnderTheDataKey() throws Exception {
        File plain = new File(container.activity.getCacheDir(), "order.txt");
        java.nio.file.Files.write(plain.toPath(), "order 42".getBytes("UTF-8"));
        byte[] dk = new byte[16];
        new java.security.SecureRandom().nextBytes(dk);
        String config = "\"encryptConfig\":{\"format\":\"base64\",\"dk\":\"" + android.util.Base64.encodeToString(dk, android.util.Base64.NO_WRAP)
                + "\",\"edk\":\"ZWRr\"}";
        JsonObject sealed = container.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath() + "\",\"encryptType\":\"GCM\",\"outputFileName\":\"order.enc\"," + config + "}");
        assertEquals(sealed.toString(), 200, sealed.get("statusCode").getAsInt());
        String path = body(container.call("pathConvert", "{\"path\":\"" + body(sealed).get("path").getAsString() + "\"}"))
                .get("convertedPath").getAsString();
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(dk, "AES"),
                new javax.crypto.spec.GCMParameterSpec(128, bytes, 0, 12));
        cipher.updateAAD("edk".getBytes("UTF-8"));
        assertEquals("order 42", new String(cipher.doFinal(bytes, 12, bytes.length - 12), "UTF-8"));

        assertEquals(20005, container.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath()
                + "\",\"encryptConfig\":{\"dk\":\"\"}}").get("errno").getAsInt());
        assertEquals(20006, container.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath()
                + "\",\"encryptType\":\"CBC\"," + config + "}").get("errno").getAsInt());
    }

    @Test
    public void openAppAuthorizeSettingOpensThePageAskedFor() {
        container.call("openAppAuthorizeSetting", "{\"_mt\":{\"type\":\"notification\"}}");
        Intent notification = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
        container.call("openAppAuthorizeSetting", "{}");
        assertEquals("package:" + container.activity.getPackageName(),
                Shadows.shadowOf(container.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void scanCodeOpensTheScanPageAndAnswersWithItsResult() {
        AtomicReference<String> answer = callLater("scanCode", "{\"onlyFromCamera\":true}");
        Intent scan = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertNotNull(scan);
        assertTrue(scan.getDataString(), scan.getDataString().contains("scanQRCodeForResult?openAR=0&albumScanEnable=0"));
        container.resultCallBacks.get(container.resultCallBacks.size() - 1).onActivityResult(android.app.Activity.RESULT_OK,
                new Intent().putExtra("result_url", "https://example.com/q").putExtra("barcode_format", "QR_CODE"));
        JsonObject scanned = body(MsiTestContainer.json(answer.get()));
        assertEquals("https://example.com/q", scanned.get("result").getAsString());

        AtomicReference<String> cancelled = callLater("scanCode", "{}");
        container.resultCallBacks.get(container.resultCallBacks.size() - 1).onActivityResult(android.app.Activity.RESULT_CANCELED, null);
        assertEquals(10001, MsiTestContainer.json(cancelled.get()).get("errno").getAsInt());
    }

    @Test
    public void scanCodeWithImageReadsACreatedBarcode() {
        JsonObject created = container.call("createBarcode",
                "{\"codeString\":\"msi-456\",\"codeType\":64,\"width\":300,\"height\":300}");
        String path = body(created).get("tempFilePath").getAsString();
        JsonObject scanned = container.call("scanCodeWithImage", "{\"imageUrl\":\"" + path + "\"}");
        assertNotNull(scanned.toString(), body(scanned));
        assertEquals(scanned.toString(), "msi-456",
                body(scanned).getAsJsonArray("result").get(0).getAsJsonObject().get("result").getAsString());
        assertEquals(10002, container.call("scanCodeWithImage", "{\"imageUrl\":\"/no/such.png\"}").get("errno").getAsInt());
    }

    @Test
    public void shortcutIsPinnedFoundUpdatedAndDeleted() throws Exception {
        String shortcut = "{\"id\":\"s1\",\"label\":\"Orders\",\"target\":\"imeituan://www.meituan.com/orders\",\"shortcutType\":2}";
        assertEquals(200, container.call("addPinShortcut", "{\"key\":\"s1\",\"name\":\"Orders\",\"protocol\":"
                + "\"imeituan://www.meituan.com/orders\",\"useCustomDialog\":true}").get("statusCode").getAsInt());
        assertTrue(body(container.call("queryShortcut", shortcut)).get("isExist").getAsBoolean());
        File icon = new File(container.activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject updated = container.call("updateShortcut", "{\"id\":\"s1\",\"label\":\"My orders\",\"icon\":\""
                + icon.getAbsolutePath() + "\",\"target\":\"imeituan://www.meituan.com/orders\",\"shortcutType\":2}");
        assertEquals(updated.toString(), 200, updated.get("statusCode").getAsInt());
        // the system disables the pinned shortcut (Robolectric keeps it listed, so it is not asked again)
        assertEquals(200, container.call("deleteShortcut", shortcut).get("statusCode").getAsInt());
        assertEquals(29999, container.call("updateShortcut", "{\"id\":\"s1\",\"label\":\"Orders\",\"target\":\"x\",\"shortcutType\":2}")
                .get("errno").getAsInt());
    }

    /** The calendar provider: events kept in memory. */
    public static class FakeCalendarProvider extends android.content.ContentProvider {
        static final java.util.Map<Long, android.content.ContentValues> EVENTS = new java.util.concurrent.ConcurrentHashMap<>();

        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) { return null; }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            long id = EVENTS.size() + 1;
            if (uri.getPath().startsWith("/events")) {
                EVENTS.put(id, values);
            }
            return android.content.ContentUris.withAppendedId(uri, id);
        }
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return EVENTS.remove(android.content.ContentUris.parseId(uri)) == null ? 0 : 1;
        }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void calendarEventIsAddedAndRemovedById() {
        org.robolectric.Robolectric.buildContentProvider(FakeCalendarProvider.class).create(CalendarContract.AUTHORITY);
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR);
        JsonObject added = container.call("addPhoneCalendar", "{\"title\":\"meet\",\"startTime\":1700000000,"
                + "\"endTime\":1700003600,\"alarm\":true,\"_mt\":{\"sceneToken\":\"t\"}}");
        assertEquals(added.toString(), 200, added.get("statusCode").getAsInt());
        String eventId = body(added).get("eventId").getAsString();
        assertEquals("meet", FakeCalendarProvider.EVENTS.get(Long.parseLong(eventId)).getAsString(CalendarContract.Events.TITLE));
        assertEquals(200, container.call("removePhoneCalendar", "{\"eventId\":\"" + eventId + "\",\"_mt\":{\"sceneToken\":\"t\"}}")
                .get("statusCode").getAsInt());
        assertTrue(FakeCalendarProvider.EVENTS.isEmpty());
        assertEquals(29999, container.call("removePhoneCalendar", "{\"eventId\":\"x\"}").get("errno").getAsInt());
    }

    @Test
    public void thermalStatusChangesComeAsEventsUntilTurnedOff() {
        android.os.PowerManager powerManager = (android.os.PowerManager) container.activity.getSystemService(Context.POWER_SERVICE);
        assertEquals(200, container.call("onThermalStateChange", "{}").get("statusCode").getAsInt());
        Shadows.shadowOf(powerManager).setCurrentThermalStatus(android.os.PowerManager.THERMAL_STATUS_SEVERE);
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("{\"thermalState\":2}"));
        container.call("offThermalStateChange", "{}");
        container.events.clear();
        Shadows.shadowOf(powerManager).setCurrentThermalStatus(android.os.PowerManager.THERMAL_STATUS_EMERGENCY);
        MsiTestContainer.idle();
        assertFalse(container.events.toString().contains("onThermalStateChangeEvent"));
    }
}
