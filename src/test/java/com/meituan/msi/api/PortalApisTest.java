/*
 * Drives the app's native APIs through the MSI gateway under Robolectric and checks both the JSON
 * answer and the Android state the call leaves behind, such as started intents, window flags,
 * shadow system services and content providers. Most tests use the MsiTestContainer built in
 * setUp, call an API by name with JSON arguments, and read statusCode, errno or responseBody.
 * Asynchronous answers and broadcasts only arrive once the tests drain pending work with repeated
 * MsiTestContainer.idle passes. jobsRunFromTheAppsStart instead boots MainApplication against a
 * local delivery server, opens a mini-program page and runs the APIs through that page's MsiModule
 * via AppPage. FakeMediaProvider and FakeCalendarProvider hold static state that the tests set or
 * read directly.
 */
package com.meituan.msi.api;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
    /**
     * Stays null when the sandbox runs MainApplication, so a test configured that way has to reach
     * the APIs through a page's runtime instead.
     */
    private MsiTestContainer container;

    /**
     * Robolectric runs this before every test with that test's own application class, which is why
     * the instanceof check picks between the two setups per test.
     */
    @Before
    public void setUp() {
        // the app's start builds its own gateways
        if (!(org.robolectric.RuntimeEnvironment.getApplication() instanceof com.meituan.acatx.MainApplication)) {
            container = new MsiTestContainer();
        }
    }

    /**
     * Gson returns null when the answer has no responseBody member, so a caller that chains .get
     * on it fails with a NullPointerException on an unexpected error answer.
     */
    private static JsonObject body(JsonObject response) {
        return response.getAsJsonObject("responseBody");
    }

    /**
     * Both the detailed state and the coarse state are set together, subtype 0 and available true,
     * so a connected network reads CONNECTED/CONNECTED and a dropped one
     * DISCONNECTED/DISCONNECTED.
     */
    private void setActiveNetwork(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) container.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Round trip: the API writes a barcode image, pathConvert turns its container path into a real
     * file, and ZXing must read the same text back from the pixels.
     */
    @Test
    public void createBarcodeWritesACodeThatDecodesBack() throws Exception {
        // The answer's tempFilePath is a container path, not a file system path, so it cannot be
        // opened until pathConvert maps it.
        JsonObject created = container.call("createBarcode",
                "{\"codeString\":\"msi-123\",\"codeType\":64,\"width\":300,\"height\":300}");
        assertEquals(200, created.get("statusCode").getAsInt());
        String containerPath = created.getAsJsonObject("responseBody").get("tempFilePath").getAsString();
        JsonObject converted = container.call("pathConvert", "{\"path\":\"" + containerPath + "\"}");
        byte[] png = java.nio.file.Files.readAllBytes(new File(
                converted.getAsJsonObject("responseBody").get("convertedPath").getAsString()).toPath());
        // The PNG is decoded into ARGB pixels because RGBLuminanceSource takes an int array of
        // width × height, here 300 × 300 = 90,000 entries.
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("msi-123", text);
        // An image path with no file behind it is refused with errno 10002 rather than an empty
        // result.
        assertEquals(10002, container.call("scanCodeWithImage", "{\"imageUrl\":\"/no/such.png\"}").get("errno").getAsInt());
    }

    /**
     * With switchToCalendar true the API starts an activity carrying the event instead of writing
     * to a calendar provider; none is registered in this test.
     */
    @Test
    public void calendarEventCanOpenTheCalendarInstead() {
        container.call("addPhoneCalendar",
                "{\"title\":\"meet\",\"startTime\":1700000000,\"endTime\":1700003600,\"switchToCalendar\":true}");
        Intent calendar = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertNotNull(calendar);
        assertEquals("meet", calendar.getStringExtra(CalendarContract.Events.TITLE));
    }

    /**
     * The dialer is opened with ACTION_DIAL, so no call permission is needed, and the number
     * arrives as a tel: URI.
     */
    @Test
    public void phoneCallOpensTheDialerAndTheKeyboardShowsAndHides() {
        assertEquals(200, container.call("makePhoneCall", "{\"phoneNumber\":\"10086\"}").get("statusCode").getAsInt());
        Intent dial = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Arguments without a phoneNumber are refused with errno 29999.
        assertEquals(29999, container.call("makePhoneCall", "{}").get("errno").getAsInt());

        // The keyboard needs a focused editable view to attach to, so an EditText is made the
        // content view and focused before showKeyboard; the IME shadow records its visibility.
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
    public void anUnknownScreenOrientationIsRefused() {
        // Only known orientation names are accepted; the string sideways gets errno 29999.
        JsonObject bad = container.call("setScreenOrientation", "{\"orientation\":\"sideways\"}");
        assertEquals(29999, bad.get("errno").getAsInt());
    }

    /**
     * Masking with both flags isolates them from whatever other window flags are set, so the check
     * holds only if each call set its own flag.
     */
    @Test
    public void screenStaysOnDimsAndHidesFromCaptures() {
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE;
        assertEquals(200, container.call("setKeepScreenOn", "{\"keepScreenOn\":true}").get("statusCode").getAsInt());
        assertEquals(200, container.call("setVisualEffectOnCapture", "{\"visualEffect\":\"hidden\"}").get("statusCode").getAsInt());
        assertEquals(flags, container.activity.getWindow().getAttributes().flags & flags);
        assertEquals(200, container.call("setScreenBrightness", "{\"value\":0.25}").get("statusCode").getAsInt());
        // Brightness comes back as a float, hence the 0.001 tolerance around 0.25.
        assertEquals(0.25f, body(container.call("getScreenBrightness", "{}")).get("value").getAsFloat(), 0.001f);
        // 0.25 is accepted and 2 refused, so the value is range-checked; errno 29999 marks the
        // refusal.
        assertEquals(29999, container.call("setScreenBrightness", "{\"value\":2}").get("errno").getAsInt());
        // hidden is an accepted visual effect, blur is not.
        assertEquals(29999, container.call("setVisualEffectOnCapture", "{\"visualEffect\":\"blur\"}").get("errno").getAsInt());
        // Turning keep-screen-on off must clear only FLAG_KEEP_SCREEN_ON; FLAG_SECURE is not
        // checked afterwards.
        container.call("setKeepScreenOn", "{\"keepScreenOn\":false}");
        assertEquals(0, container.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * getWifiList depends on an earlier startWifi: before it the call fails with errno 59996,
     * after it the shadow's scan results are listed.
     */
    @Test
    public void wifiListWantsStartWifiAndMarksSecureNetworks() {
        WifiManager wifiManager = (WifiManager) container.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // Arguments are SSID, BSSID, capabilities, level -50 dBm and frequency 2412 MHz; the WPA2
        // capabilities string is what must produce secure true.
        ScanResult result = ShadowScanResult.newInstance("office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412);
        Shadows.shadowOf(wifiManager).setScanResults(Collections.singletonList(result));

        assertEquals(59996, container.call("getWifiList", "{}").get("errno").getAsInt());
        assertEquals(200, container.call("startWifi", "{}").get("statusCode").getAsInt());
        JsonObject list = container.call("getWifiList", "{}").getAsJsonObject("responseBody");
        JsonObject wifi = list.getAsJsonArray("wifiList").get(0).getAsJsonObject();
        assertEquals("office", wifi.get("SSID").getAsString());
        assertTrue(wifi.get("secure").getAsBoolean());
        assertEquals(200, container.call("stopWifi", "{}").get("statusCode").getAsInt());
    }

    /**
     * The system property is read by the API when it looks for a time server, so it has to be set
     * before the call.
     */
    @Test
    public void networkTimeFallsBackToTheDeviceClock() {
        // the time server setting points at this machine, where none answers: the network time is the device clock's
        System.setProperty("acatx.ntp", "localhost");
        long networkTime = body(container.call("getNetworkTime", "{}")).get("timestamp").getAsLong();
        // The answer counts as the device clock when it lies within 60,000 ms, one minute, of this
        // JVM's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - networkTime) < 60_000);
        // The sync variant goes through invoke and is taken after the async answer, so on the same
        // clock its timestamp cannot be smaller.
        assertTrue(body(container.invoke("getNetworkTimeSync", "{}")).get("timestamp").getAsLong() >= networkTime);
    }

    /**
     * An empty sceneToken inside _mt is refused with errno 29999; the app-start test shows a
     * non-empty token accepted.
     */
    @Test
    public void audioDeviceChangesWantTheScenesToken() {
        assertEquals(29999, container.call("startAudioDeviceChange", "{\"_mt\":{\"sceneToken\":\"\"}}").get("errno").getAsInt());
    }

    /**
     * Bluetooth is switched off so only the wired headset flag on the AudioManager can make
     * isConnected true.
     */
    @Test
    public void aWiredHeadsetIsFoundWhileBluetoothIsOff() {
        Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ((android.media.AudioManager) container.activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        JsonObject status = container.call("getHeadsetStatus", "{}");
        // The whole answer is the failure message, so a wrong errno shows up in the test report.
        assertTrue(status.toString(), body(status).get("isConnected").getAsBoolean());
    }

    /**
     * The source is a 400 × 300 PNG filled with pure blue; the API must leave it alone and write a
     * separate copy that carries visible mark pixels.
     */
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
        // The answer text is the failure message so an error code is visible when the status is
        // not 200.
        assertEquals(answer.toString(), 200, answer.get("statusCode").getAsInt());
        String path = answer.getAsJsonObject("responseBody").get("tempFilePath").getAsString();
        JsonObject converted = container.call("pathConvert", "{\"path\":\"" + path + "\"}");
        File copy = new File(converted.getAsJsonObject("responseBody").get("convertedPath").getAsString());
        assertTrue(copy.length() > 0);
        // The copy must be a new file; overwriting the source would also pass the size check.
        assertFalse(copy.equals(source));
        Bitmap markedBitmap = BitmapFactory.decodeFile(copy.getAbsolutePath());
        int[] pixels = new int[markedBitmap.getWidth() * markedBitmap.getHeight()];
        markedBitmap.getPixels(pixels, 0, markedBitmap.getWidth(), 0, 0, markedBitmap.getWidth(), markedBitmap.getHeight());
        boolean marked = false;
        // Pure blue has a red channel of 0, so any pixel with red above 128 can only come from the
        // mark drawn on top.
        for (int pixel : pixels) {
            // the photo is blue; the mark's light background and text are not (the copy is a JPEG)
            marked |= android.graphics.Color.red(pixel) > 128;
        }
        assertTrue(marked);

        // Arguments with spanCount 3 and no watermarkText are refused with errno 29999.
        assertEquals(29999, container.call("addWaterMark", "{\"src\":\"" + source.getAbsolutePath()
                + "\",\"spanCount\":3}").get("errno").getAsInt());
    }

    /**
     * Style black sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving dark status bar content, and
     * #FF0000 parses to Color.RED, which is 0xFFFF0000.
     */
    @Test
    public void statusBarStyleSetsTextModeAndColour() {
        assertEquals(200, container.call("setStatusBarStyle", "{\"style\":\"black\",\"backgroundColor\":\"#FF0000\"}")
                .get("statusCode").getAsInt());
        assertEquals(android.graphics.Color.RED, container.activity.getWindow().getStatusBarColor());
        int flags = container.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // An unparseable colour fails with errno 20010, yet the flag check below shows the white
        // style was still applied, so the style is set before the colour is parsed.
        assertEquals(20010, container.call("setStatusBarStyle", "{\"style\":\"white\",\"backgroundColor\":\"red-ish\"}")
                .get("errno").getAsInt());
        flags = container.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The ogg file is never written, so both the file and the resource form answer with status
     * 400.
     */
    @Test
    public void soundEffectsPlayOrReportTheMissingFile() throws Exception {
        File sound = new File(container.activity.getCacheDir(), "ding.ogg");
        assertEquals(400, container.call("playCustomSoundEffect", "{\"type\":\"file\",\"filePath\":\""
                + sound.getAbsolutePath() + "\"}").get("statusCode").getAsInt());
        assertEquals(400, container.call("playCustomSoundEffect", "{\"type\":\"resource\",\"filePath\":\"none.ogg\"}")
                .get("statusCode").getAsInt());
    }

    /** The media store: one picture, named by the test. */
    public static class FakeMediaProvider extends android.content.ContentProvider {
        /**
         * Volatile because the test thread writes it while the provider's query may run on the
         * thread that handles the media observer.
         */
        static volatile String pictureName;

        public boolean onCreate() { return true; }
        /**
         * Every query returns a fresh one-row cursor whose five values are matched by position
         * against the caller's projection; MatrixCursor rejects a row whose length differs from
         * the column count, so the caller must ask for exactly five columns.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            // The date value is in seconds, e.g. 12,345 ms gives 12, with a Screenshots bucket, a
            // PNG type and a screenshot folder path.
            cursor.addRow(new Object[]{pictureName, System.currentTimeMillis() / 1000, "Screenshots", "image/png", "Pictures/Screenshots/"});
            return cursor;
        }
        /**
         * Writes do nothing and report no change; only reads are needed.
         */
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * The media observer is registered by the container lifecycle's onCreate, so the provider and
     * the image permission must be in place first and the idle passes let registration finish.
     */
    @Test
    public void aNewScreenshotSendsTheCaptureScreenEvent() throws Exception {
        org.robolectric.Robolectric.buildContentProvider(FakeMediaProvider.class).create(MediaStore.AUTHORITY);
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        container.portal.getContainerLifeCycle().onCreate();
        for (int i = 0; i < 20; i++) {
            MsiTestContainer.idle();
        }
        // The first change carries an ordinary picture name and must raise no capture event.
        FakeMediaProvider.pictureName = "cat.png";
        container.activity.getContentResolver().notifyChange(
                android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "40"), null);
        MsiTestContainer.idle();
        assertFalse(container.events.toString().contains("onUserCaptureScreen"));
        // events closer than two seconds are taken as one
        Thread.sleep(2100);
        // A name beginning with Screenshot_ is what the second change differs by, besides its URI
        // id and the elapsed time, and it must raise onUserCaptureScreen.
        FakeMediaProvider.pictureName = "Screenshot_20240101.png";
        container.activity.getContentResolver().notifyChange(
                android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41"), null);
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("onUserCaptureScreen"));
    }

    /**
     * Success and failure both store their string in the same reference, so the caller sees
     * whichever came; after 20 idle passes it is still null if the API waits on something else, as
     * scanCode waits for an activity result.
     */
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

    /**
     * startWifi must come before the broadcast so the API is listening when NETWORK_STATE_CHANGED
     * arrives with a connected Wi-Fi network and the shadow connection info.
     */
    @Test
    public void aWifiConnectionIsAnnounced() {
        WifiManager wifiManager = (WifiManager) container.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("office");
        Shadows.shadowOf(info).setBSSID("00:11:22:33:44:55");
        Shadows.shadowOf(info).setNetworkId(3);
        Shadows.shadowOf(wifiManager).setConnectionInfo(info);
        // An empty scan list keeps the connect event from depending on scan results.
        Shadows.shadowOf(wifiManager).setScanResults(Collections.<ScanResult>emptyList());
        container.call("startWifi", "{}");
        container.activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("onWifiConnected"));
    }

    /**
     * Robolectric runs on the host JVM, so the address the API reports for a mobile connection is
     * compared with the host's own IPv4 addresses.
     */
    @Test
    public void ipAddressIsAnAddressOfThisMachine() throws Exception {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, false);
        // A disconnected network yields an empty ip string rather than an error.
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
        // If the host has no up, non-loopback IPv4 interface, the API must answer an empty string;
        // otherwise the answer must be one of the host's addresses.
        assertTrue(ip, own.isEmpty() ? ip.isEmpty() : own.contains(ip));
        // Only the status of getLocalIPAddress is checked, not its address.
        assertEquals(200, container.call("getLocalIPAddress", "{}").get("statusCode").getAsInt());
    }

    /**
     * The test decrypts the output itself, which fixes its layout: a 12-byte nonce first, then
     * AES-GCM ciphertext with a 128-bit tag, authenticated with the UTF-8 bytes of edk as extra
     * data.
     */
    @Test
    public void encryptFileSealsTheFileUnderTheDataKey() throws Exception {
        File plain = new File(container.activity.getCacheDir(), "order.txt");
        java.nio.file.Files.write(plain.toPath(), "order 42".getBytes("UTF-8"));
        // Sixteen random bytes give an AES-128 data key; NO_WRAP keeps the Base64 on one line so
        // it fits inside the JSON string.
        byte[] dk = new byte[16];
        new java.security.SecureRandom().nextBytes(dk);
        String config = "\"encryptConfig\":{\"format\":\"base64\",\"dk\":\"" + android.util.Base64.encodeToString(dk, android.util.Base64.NO_WRAP)
                + "\",\"edk\":\"ZWRr\"}";
        JsonObject sealed = container.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath() + "\",\"encryptType\":\"GCM\",\"outputFileName\":\"order.enc\"," + config + "}");
        assertEquals(sealed.toString(), 200, sealed.get("statusCode").getAsInt());
        String path = body(container.call("pathConvert", "{\"path\":\"" + body(sealed).get("path").getAsString() + "\"}"))
                .get("convertedPath").getAsString();
        // For the 8-byte plain text order 42 the file is 12 + 8 + 16 = 36 bytes: nonce, ciphertext
        // and tag.
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(dk, "AES"),
                new javax.crypto.spec.GCMParameterSpec(128, bytes, 0, 12));
        cipher.updateAAD("edk".getBytes("UTF-8"));
        // doFinal over everything after byte 12 both checks the tag and returns the plain text; a
        // wrong key or extra data would throw instead.
        assertEquals("order 42", new String(cipher.doFinal(bytes, 12, bytes.length - 12), "UTF-8"));

        // An empty dk is refused with errno 20005.
        assertEquals(20005, container.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath()
                + "\",\"encryptConfig\":{\"dk\":\"\"}}").get("errno").getAsInt());
        // A valid config with encryptType CBC is refused with errno 20006, so only GCM passes
        // here.
        assertEquals(20006, container.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath()
                + "\",\"encryptType\":\"CBC\"," + config + "}").get("errno").getAsInt());
    }

    @Test
    public void openAppAuthorizeSettingOpensTheNotificationPage() {
        // The notification type is read from the _mt block, not from the top-level arguments.
        container.call("openAppAuthorizeSetting", "{\"_mt\":{\"type\":\"notification\"}}");
        Intent notification = Shadows.shadowOf(container.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
    }

    @Test
    public void aCancelledScanFails() {
        AtomicReference<String> cancelled = callLater("scanCode", "{}");
        // The cancel is delivered to the newest callback in resultCallBacks, which relies on
        // scanCode having registered its callback last.
        container.resultCallBacks.get(container.resultCallBacks.size() - 1).onActivityResult(android.app.Activity.RESULT_CANCELED, null);
        // A cancelled scan fails with errno 10001.
        assertEquals(10001, MsiTestContainer.json(cancelled.get()).get("errno").getAsInt());
    }

    @Test
    public void aDeletedShortcutCannotBeUpdated() throws Exception {
        String shortcut = "{\"id\":\"s1\",\"label\":\"Orders\",\"target\":\"imeituan://www.meituan.com/orders\",\"shortcutType\":2}";
        assertEquals(200, container.call("addPinShortcut", "{\"key\":\"s1\",\"name\":\"Orders\",\"protocol\":"
                + "\"imeituan://www.meituan.com/orders\",\"useCustomDialog\":true}").get("statusCode").getAsInt());
        // the system disables the pinned shortcut (Robolectric keeps it listed, so it is not asked again)
        assertEquals(200, container.call("deleteShortcut", shortcut).get("statusCode").getAsInt());
        // Once deleted, the shortcut cannot be updated: errno 29999.
        assertEquals(29999, container.call("updateShortcut", "{\"id\":\"s1\",\"label\":\"Orders\",\"target\":\"x\",\"shortcutType\":2}")
                .get("errno").getAsInt());
    }

    /** The opened mini-program page's runtime: its MSI module and what its logic layer was sent. */
    private static final class AppPage {
        /**
         * The loaded mini-program activity whose page container supplies the runtime engine.
         */
        final com.meituan.msc.modules.container.MSCActivity activity;
        final com.meituan.msc.modules.msi.MsiModule msi;
        /**
         * A copy-on-write list lets event() iterate over a snapshot while the bridge receiver
         * appends, without a ConcurrentModificationException.
         */
        final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        /**
         * The page must already be loaded, because the engine, its MSI module and its service
         * bridge are taken from the page container's runtime.
         */
        AppPage(com.meituan.msc.modules.container.MSCActivity activity) {
            this.activity = activity;
            com.meituan.msc.modules.engine.MSCEngine engine = activity.getPageContainer().getRuntime();
            msi = engine.getModule(com.meituan.msc.modules.msi.MsiModule.class);
            // the JS engine's end of the bridge: no JS runs here
            engine.getServiceBridge().setReceiver(events::addAll);
        }

        /**
         * The synchronous path: the module answers directly, with no idle passes.
         */
        JsonObject invoke(String name, String args) {
            return MsiTestContainer.json(msi.invoke(MsiTestContainer.request(name, args)));
        }

        /**
         * A new portal is built from the module's APIs manager on each call, and both outcomes
         * land in one reference; it stays null if 20 idle passes were not enough.
         */
        AtomicReference<String> later(String name, String args) {
            AtomicReference<String> answer = new AtomicReference<>();
            msi.getApisManager().buildApiPortal().invokeAsync(MsiTestContainer.request(name, args), new ApiCallback<String>() {
                public void onSuccess(String data) { answer.set(data); }
                public void onFail(String error) { answer.set(error); }
            });
            for (int i = 0; i < 20; i++) {
                MsiTestContainer.idle();
            }
            return answer;
        }

        /**
         * Keeps idling up to 300 more passes, at most 320 in all, and returns null when no answer
         * came, so callers that chain .get on it fail fast.
         */
        JsonObject call(String name, String args) {
            AtomicReference<String> answer = later(name, args);
            for (int i = 0; i < 300 && answer.get() == null; i++) {
                MsiTestContainer.idle();
            }
            return answer.get() == null ? null : MsiTestContainer.json(answer.get());
        }

        /**
         * Keeps the last match, i.e. the newest event of that name, and matches the literal text
         * "event":"name" with no spaces, so differently formatted JSON would not be found; null
         * when none matched.
         */
        String event(String name) {
            String found = null;
            for (String e : events) {
                if (e.contains("\"event\":\"" + name + "\"")) {
                    found = e;
                }
            }
            return found;
        }
    }

    /**
     * Reads the application's shadow rather than an activity's; returns null when no start is
     * pending, and the caller's getDataString then throws.
     */
    private static Intent started() throws Exception {
        return recorded(() -> Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Answers the screen the page opened for a result. */
    private static Intent answer(android.app.Activity page, int result, Intent data) throws Exception {
        // Takes the next activity the page started for a result, hands it the given result code
        // and data, and returns the opened intent so the caller can check which screen was asked
        // for.
        return recorded(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult opened = Shadows.shadowOf(page).getNextStartedActivityForResult();
            Shadows.shadowOf(page).receiveResult(opened.intent, result, data);
            return opened.intent;
        });
    }

    /**
     * Sends a third request argument with operation insert, viewId 5 and pageId 1 and drops the
     * direct answer; the picker's choice comes back as an event that carries viewId 5.
     */
    private static void msiLater(AppPage page, String name, String args) {
        page.msi.getApisManager().buildApiPortal().invokeAsync(MsiTestContainer.request(name, args,
                "{\"operation\":\"insert\",\"viewId\":\"5\",\"pageId\":\"1\"}"), new ApiCallback<String>() {
            public void onSuccess(String data) { }
            public void onFail(String error) { }
        });
        for (int i = 0; i < 20; i++) {
            MsiTestContainer.idle();
        }
    }

    /**
     * The archive holds one entry with the UTF-8 text.
     */
    private static byte[] zip(String name, String text) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
            zip.closeEntry();
        }
        // Closing the ZipOutputStream at the end of the try writes the central directory, so the
        // bytes are taken only afterwards; read inside the try they would form an incomplete
        // archive.
        return out.toByteArray();
    }

    /**
     * From the app's start: the desk opens, the user agrees, a mini-program page opens from
     * the local delivery server, and the page's runtime gateway (what MainApplication and the MSI launch
     * task set up) runs the APIs. A sandbox of its own (instrumentedPackages): the start runs once.
     */
    @Test
    @Config(application = com.meituan.acatx.MainApplication.class, instrumentedPackages = "com.meituan.msi.api.preload")
    public void jobsRunFromTheAppsStart() throws Exception {
        // The delivery server is closed by the try block, and the server setting is cleared in
        // finally even when an assertion fails.
        try (com.meituan.met.mercury.standin.DeliveryServer server = new com.meituan.met.mercury.standin.DeliveryServer()) {
            System.setProperty(com.meituan.android.common.ServerSetting.PROPERTY, server.url(""));
            // Metadata requests are answered for whatever appId the query names, each as version
            // 1.0.0 with publish id p1 and the entry page pages/index/index.
            server.route("/msc/metainfo", (path, query) -> new com.meituan.android.base.standin.LocalHttpServer.Response(200,
                    "application/json", ("{\"mscApps\":[{\"appId\":\"" + query.get("appId") + "\",\"version\":\"1.0.0\","
                    + "\"publishId\":\"p1\",\"entryPath\":\"pages/index/index\"}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            // The base package and two app packages are published; shop is only needed later by
            // preloadBiz.
            server.publish("mscsdk", "mscsdk_base", "3.1.0", "base.dio", zip("service.js", "var base = 1;"));
            server.publish("msc", "demo", "1.0.0", "main.dio", zip("app-service.js", "var app = 1;"));
            server.publish("msc", "shop", "1.0.0", "main.dio", zip("app-service.js", "var shop = 1;"));
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Launching the app's launch intent runs the desk activity; its agreement dialog must
            // be accepted through the positive button before the page is opened.
            org.robolectric.Robolectric.buildActivity(com.meituan.acatx.CatDeskActivity.class, launch).setup();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            MsiTestContainer.idle();
            com.meituan.msc.modules.container.MSCActivity activity = org.robolectric.Robolectric.buildActivity(
                    com.meituan.msc.modules.container.MSCActivity.class, new Intent(app, com.meituan.msc.modules.container.MSCActivity.class)
                            .putExtra("appId", "demo").putExtra("targetPath", "pages/index/index")).setup().get();
            // Page loading is asynchronous, so the test idles up to 200 passes until the container
            // reports the page loaded.
            for (int i = 0; i < 200 && !activity.getPageContainer().isPageLoaded(); i++) {
                MsiTestContainer.idle();
            }
            AppPage page = new AppPage(activity);
            // Permissions are granted on the application so the calendar, media and location
            // checks in later calls pass.
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR,
                    android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.ACCESS_FINE_LOCATION);

            // Wi-Fi list and connection, and the list event.
            WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
            Shadows.shadowOf(wifiManager).setScanResults(Collections.singletonList(
                    ShadowScanResult.newInstance("office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412)));
            WifiInfo info = ShadowWifiInfo.newInstance();
            Shadows.shadowOf(info).setSSID("office");
            Shadows.shadowOf(info).setNetworkId(3);
            Shadows.shadowOf(wifiManager).setConnectionInfo(info);
            assertEquals(200, page.call("startWifi", "{}").get("statusCode").getAsInt());
            assertEquals("office", body(page.call("getWifiList", "{}")).getAsJsonArray("wifiList").get(0).getAsJsonObject().get("SSID").getAsString());
            // getWifiList also sends onGetWifiList to the page's logic layer, carrying the same
            // scan result.
            assertTrue(page.events.toString(), page.event("onGetWifiList").contains("office"));
            assertEquals("office", body(page.call("getConnectedWifi", "{}")).getAsJsonObject("wifi").get("SSID").getAsString());
            // connectWifi waits on the system add-networks screen; answering it with RESULT_OK and
            // an empty result list completes the call with status 200.
            AtomicReference<String> connected = page.later("connectWifi", "{\"SSID\":\"cafe\",\"password\":\"12345678\"}");
            assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, answer(activity, android.app.Activity.RESULT_OK, new Intent()
                    .putIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, new ArrayList<Integer>())).getAction());
            assertEquals(200, MsiTestContainer.json(connected.get()).get("statusCode").getAsInt());

            // Network type, its change event, the IP address.
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("wifi", body(page.call("getNetworkType", "{}")).get("networkType").getAsString());
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
            // After the active network is switched to a disconnected mobile network, the
            // connectivity broadcast must reach the page as onNetworkStatusChange with networkType
            // none.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            MsiTestContainer.idle();
            assertTrue(page.events.toString(), page.event("onNetworkStatusChange").contains("\"networkType\":\"none\""));
            // With no connected network the ip is an empty string.
            assertEquals("", body(page.call("getIPAddress", "{}")).get("ip").getAsString());
            assertEquals(200, page.call("getLocalIPAddress", "{}").get("statusCode").getAsInt());

            // AES round trip, RSA for the private key's holder, a sealed file.
            String secret = body(page.call("encrypt", "{\"encryptType\":1,\"encryptStr\":\"hello\",\"encryptKey\":\"0123456789abcdef\",\"iv\":\"fedcba9876543210\"}")).get("result").getAsString();
            assertEquals("hello", body(page.call("decrypt", "{\"decryptType\":1,\"decryptStr\":\"" + secret
                    + "\",\"decryptKey\":\"0123456789abcdef\",\"iv\":\"fedcba9876543210\"}")).get("result").getAsString());
            // The key pair is made here so only the test holds the private key; the API gets the
            // Base64 X.509 public key.
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            java.security.KeyPair pair = generator.generateKeyPair();
            String rsa = body(page.call("encrypt", "{\"encryptType\":2,\"encryptStr\":\"hello\",\"encryptKey\":\""
                    + android.util.Base64.encodeToString(pair.getPublic().getEncoded(), android.util.Base64.NO_WRAP) + "\"}")).get("result").getAsString();
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, pair.getPrivate());
            // Decrypting with RSA/ECB/PKCS1Padding succeeds only if the API used PKCS#1 v1.5
            // padding and returned Base64 without line breaks.
            assertEquals("hello", new String(cipher.doFinal(android.util.Base64.decode(rsa, android.util.Base64.NO_WRAP)), "UTF-8"));
            File plain = new File(app.getCacheDir(), "order.txt");
            java.nio.file.Files.write(plain.toPath(), "order 42".getBytes("UTF-8"));
            JsonObject sealed = page.call("encryptFile", "{\"path\":\"" + plain.getAbsolutePath() + "\",\"encryptType\":\"GCM\","
                    + "\"outputFileName\":\"order.enc\",\"encryptConfig\":{\"format\":\"base64\",\"dk\":\"MDEyMzQ1Njc4OWFiY2RlZg==\",\"edk\":\"ZWRr\"}}");
            assertEquals(sealed.toString(), 200, sealed.get("statusCode").getAsInt());

            // The storage strategy, a clean, the app's storage and the disk.
            assertEquals(200, page.call("setAppStorageStrategy", "{\"autoCleanEnabled\":true}").get("statusCode").getAsInt());
            // The clean reports how much it removed in removedSize.
            assertTrue(body(page.call("clearAppAllStorage", "{}")).has("removedSize"));
            // The strategy set just before must be reported back as autoCleanEnabled true.
            assertTrue(body(page.call("getAppStorageInfo", "{}")).get("autoCleanEnabled").getAsBoolean());
            JsonObject disk = body(page.call("getDiskInfo", "{}"));
            // Used space can never exceed total space.
            assertTrue(disk.get("totalSpace").getAsLong() >= disk.get("usedSpace").getAsLong());

            // A system sound, the headset status, and the audio device event.
            assertEquals(200, page.call("playSystemSoundEffect", "{\"soundId\":" + ToneGenerator.TONE_PROP_BEEP + "}").get("statusCode").getAsInt());
            // No headset is connected for deviceType 2 in this environment.
            assertFalse(body(page.call("getHeadsetStatus", "{\"deviceType\":2}")).get("isConnected").getAsBoolean());
            assertEquals(200, page.call("startAudioDeviceChange", "{\"_mt\":{\"sceneToken\":\"t\"}}").get("statusCode").getAsInt());
            // Plugging a headset (state 1) must reach the page as onAudioDeviceChange naming a
            // cable device.
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            MsiTestContainer.idle();
            assertTrue(page.events.toString(), page.event("onAudioDeviceChange").contains("cable"));

            // Settings, the thermal event, accessibility, installed apps, time.
            assertEquals(200, page.call("getAppAuthorizeSetting", "{}").get("statusCode").getAsInt());
            page.call("openAppAuthorizeSetting", "{}");
            // Without a type the settings page is opened for this package, as a package: URI.
            assertEquals("package:" + app.getPackageName(), started().getDataString());
            // Registering for thermal changes first is required; the SEVERE status then arrives as
            // thermalState 2.
            assertEquals(200, page.call("onThermalStateChange", "{}").get("statusCode").getAsInt());
            Shadows.shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE))
                    .setCurrentThermalStatus(android.os.PowerManager.THERMAL_STATUS_SEVERE);
            MsiTestContainer.idle();
            assertTrue(page.events.toString(), page.events.toString().contains("\"thermalState\":2"));
            assertFalse(body(page.invoke("checkIsOpenAccessibilitySync", "{}")).get("open").getAsBoolean());
            // The app's own package must be reported as installed.
            assertTrue(body(page.call("isAppsInstalled", "{\"appIdentifiers\":[\"" + app.getPackageName() + "\"]}")).toString().contains("true"));
            assertTrue(body(page.invoke("getCurrentTimeSync", "{}")).get("deviceTime").getAsLong() > 0);

            // A modal answered, a picker's choice as an event, status bar and orientation, a screenshot event.
            AtomicReference<String> modal = page.later("showModal", "{\"title\":\"T\",\"content\":\"C\"}");
            // The modal's right button confirms, giving confirm true.
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
            assertTrue(body(MsiTestContainer.json(modal.get())).get("confirm").getAsBoolean());
            msiLater(page, "picker", "{\"mode\":\"selector\",\"data\":{\"range\":[\"a\",\"b\"],\"current\":1}}");
            // Confirming the selector with current 1 sends onPickerConfirm with value 1 and the
            // viewId 5 from msiLater.
            ShadowDialog.getLatestDialog().findViewById(com.meituan.msi.R.id.msi_picker_ok).performClick();
            MsiTestContainer.idle();
            String picked = page.event("onPickerConfirm");
            assertTrue(page.events.toString(), picked.contains("\"value\":1") && picked.contains("\"viewId\":\"5\""));
            page.call("setStatusBarStyle", "{\"style\":\"black\",\"backgroundColor\":\"#FF0000\"}");
            assertEquals(android.graphics.Color.RED, activity.getWindow().getStatusBarColor());
            page.call("setScreenOrientation", "{\"orientation\":\"landscape\"}");
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            // The media provider is registered in this sandbox too; a Screenshot_ name must raise
            // onUserCaptureScreen on the page.
            org.robolectric.Robolectric.buildContentProvider(FakeMediaProvider.class).create(MediaStore.AUTHORITY);
            FakeMediaProvider.pictureName = "Screenshot_20240101.png";
            app.getContentResolver().notifyChange(android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41"), null);
            MsiTestContainer.idle();
            assertTrue(page.events.toString(), page.event("onUserCaptureScreen") != null);

            // The canvas component the gateway makes draws its draw set.
            View canvasView = page.msi.getApisManager().buildApiPortal().getMSINativeView("MSICanvas", "3", "1", new org.json.JSONObject(), null);
            ((com.meituan.msi.api.component.canvas.MsiCanvasView) canvasView).drawCanvas(new com.google.gson.JsonParser().parse(
                    "[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},{\"method\":\"fillRect\",\"data\":[0,0,10,10]}]")
                    .getAsJsonArray(), false, null);
            MsiTestContainer.idle();
            Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // Rendering into a 20 × 20 bitmap and reading pixel (1,1), inside the rectangle,
            // checks the drawing itself.
            canvasView.draw(new android.graphics.Canvas(drawn));
            assertEquals(android.graphics.Color.RED, drawn.getPixel(1, 1));

            // A barcode made and read back from its file, a watermarked copy, the scan page.
            String code = body(page.call("createBarcode", "{\"codeString\":\"msi-123\",\"codeType\":64,\"width\":300,\"height\":300}"))
                    .get("tempFilePath").getAsString();
            // scanCodeWithImage takes the container temp path directly, without pathConvert.
            assertEquals("msi-123", body(page.call("scanCodeWithImage", "{\"imageUrl\":\"" + code + "\"}"))
                    .getAsJsonArray("result").get(0).getAsJsonObject().get("result").getAsString());
            File photo = new File(app.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A fresh ARGB_8888 bitmap is all transparent; any 40 × 30 image is enough to mark
                // here.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String marked = body(page.call("addWaterMark", "{\"src\":\"" + photo.getAbsolutePath() + "\",\"watermarkText\":\"msi\"}"))
                    .get("tempFilePath").getAsString();
            // pathConvert: the container path of the copy is a file of the app.
            assertTrue(new File(body(page.call("pathConvert", "{\"path\":\"" + marked + "\"}")).get("convertedPath").getAsString()).length() > 0);
            AtomicReference<String> scan = page.later("scanCode", "{\"onlyFromCamera\":true}");
            // The scan page is opened with openAR=0 and albumScanEnable=0 in its URI; its answer's
            // result_url becomes the scan result.
            assertTrue(answer(activity, android.app.Activity.RESULT_OK, new Intent().putExtra("result_url", "https://example.com/q")
                    .putExtra("barcode_format", "QR_CODE")).getDataString().contains("scanQRCodeForResult?openAR=0&albumScanEnable=0"));
            assertEquals("https://example.com/q", body(MsiTestContainer.json(scan.get())).get("result").getAsString());

            // A calendar event added and removed; a shortcut added, found and deleted.
            org.robolectric.Robolectric.buildContentProvider(FakeCalendarProvider.class).create(CalendarContract.AUTHORITY);
            String eventId = body(page.call("addPhoneCalendar", "{\"title\":\"meet\",\"startTime\":1700000000,\"endTime\":1700003600,"
                    + "\"_mt\":{\"sceneToken\":\"t\"}}")).get("eventId").getAsString();
            assertEquals(200, page.call("removePhoneCalendar", "{\"eventId\":\"" + eventId + "\",\"_mt\":{\"sceneToken\":\"t\"}}").get("statusCode").getAsInt());
            assertTrue(FakeCalendarProvider.EVENTS.isEmpty());
            String shortcut = "{\"id\":\"s1\",\"label\":\"Orders\",\"target\":\"imeituan://www.meituan.com/orders\",\"shortcutType\":2}";
            // The shortcut JSON holds exactly one closing brace, so replace appends the icon field
            // at its end.
            assertEquals(200, page.call("addShortcut", shortcut.replace("}", ",\"icon\":\"" + photo.getAbsolutePath() + "\"}"))
                    .get("statusCode").getAsInt());
            assertTrue(body(page.call("queryShortcut", shortcut)).get("isExist").getAsBoolean());
            assertEquals(200, page.call("updateShortcut", "{\"id\":\"s1\",\"label\":\"My orders\",\"icon\":\"" + photo.getAbsolutePath()
                    + "\",\"target\":\"imeituan://www.meituan.com/orders\",\"shortcutType\":2}").get("statusCode").getAsInt());
            assertEquals(200, page.call("deleteShortcut", shortcut).get("statusCode").getAsInt());

            // An SMS to two numbers; a mini program through the WeChat SDK, which wants the app's
            // WeChat key (the app's manifest holds none; this run gives its own) and refuses without WeChat.
            page.call("sendSMS", "{\"phoneNumber\":\"10086,10010\",\"content\":\"hi\"}");
            Intent sms = started();
            assertEquals("smsto:10086;10010", sms.getDataString());
            assertEquals("hi", sms.getStringExtra("sms_body"));
            // Without a key in the app's metadata the call fails with errno 20002.
            assertEquals(20002, page.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\"}").get("errno").getAsInt());
            Bundle metaData = new Bundle();
            metaData.putString("WEIXIN_KEY", "wx0123456789abcdef");
            // The key is written straight into the package info's metadata so the next calls find
            // one.
            Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
            // With a key, a missing miniProgramId gives 20004, type 3 gives 20001, and a valid id
            // with type 0 still fails with 20005 in this environment.
            assertEquals(20004, page.call("openWxMiniProgram", "{\"type\":0}").get("errno").getAsInt());
            assertEquals(20001, page.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\",\"type\":3}").get("errno").getAsInt());
            assertEquals(20005, page.call("openWxMiniProgram", "{\"miniProgramId\":\"gh_1\",\"type\":0}").get("errno").getAsInt());

            // An A/B answer, a sniffer log.
            assertEquals(200, page.invoke("getAB", "{\"key\":\"exp_none\"}").get("statusCode").getAsInt());
            assertEquals(200, page.call("sendSnifferLog", "{\"business\":\"msi\",\"module\":\"api\",\"type\":\"t\"}").get("statusCode").getAsInt());

            // preloadBiz hands the business to the mini-program container, which preloads it from the server.
            JsonObject preload = body(page.call("preloadBiz", "{\"bundleName\":\"shop\",\"pageName\":\"pages/index/index\"}"));
            assertEquals("success", preload.getAsJsonObject("preloadResp").get("mscPreload").getAsString());
            JsonObject utm = body(page.call("getUTMInfo", "{}"));
            assertEquals("android", utm.get("utm_medium").getAsString());
            assertEquals("0", utm.get("utm_term").getAsString());
            // Eleven APIs each must answer 200; the name is the failure message so a failing one
            // is identified.
            for (String name : new String[]{"showLoading", "hideLoading", "getSystemInfoSync", "getDeviceInfo", "getWindowInfo", "getBatteryInfoSync", "getSystemSetting",
                    "getNetworkStatusSync", "getScreenBrightness", "getStorageInfo", "getClipboardData"}) {
                assertEquals(name, 200, page.call(name, "{\"_mt\":{\"sceneToken\":\"t\"}}").get("statusCode").getAsInt());
            }
        } finally {
            // Cleared so later tests in the same JVM do not see this server's address.
            System.clearProperty(com.meituan.android.common.ServerSetting.PROPERTY);
        }
    }

    /** The calendar provider: events kept in memory. */
    public static class FakeCalendarProvider extends android.content.ContentProvider {
        /**
         * Static so tests read stored events directly; keyed by the id put into the returned URI.
         */
        static final java.util.Map<Long, android.content.ContentValues> EVENTS = new java.util.concurrent.ConcurrentHashMap<>();

        public boolean onCreate() { return true; }
        /**
         * Queries return null; only insert and delete are used.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) { return null; }
        public String getType(android.net.Uri uri) { return null; }
        /**
         * Ids come from the current size: an empty map gives 1, one stored event gives 2, so ids
         * are unique only while nothing is removed between inserts. Every URI gets an id URI back,
         * but only paths starting with /events are stored.
         */
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            long id = EVENTS.size() + 1;
            if (uri.getPath().startsWith("/events")) {
                EVENTS.put(id, values);
            }
            return android.content.ContentUris.withAppendedId(uri, id);
        }
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            // The id is the URI's last segment; the answer is 1 when an event was removed and 0
            // otherwise.
            return EVENTS.remove(android.content.ContentUris.parseId(uri)) == null ? 0 : 1;
        }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void calendarEventIsAddedAndRemovedById() {
        org.robolectric.Robolectric.buildContentProvider(FakeCalendarProvider.class).create(CalendarContract.AUTHORITY);
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR);
        // alarm true adds a reminder as well; only the event itself lands in EVENTS.
        JsonObject added = container.call("addPhoneCalendar", "{\"title\":\"meet\",\"startTime\":1700000000,"
                + "\"endTime\":1700003600,\"alarm\":true,\"_mt\":{\"sceneToken\":\"t\"}}");
        assertEquals(added.toString(), 200, added.get("statusCode").getAsInt());
        String eventId = body(added).get("eventId").getAsString();
        // The returned eventId is the provider's id, so the stored title can be looked up by it.
        assertEquals("meet", FakeCalendarProvider.EVENTS.get(Long.parseLong(eventId)).getAsString(CalendarContract.Events.TITLE));
        assertEquals(200, container.call("removePhoneCalendar", "{\"eventId\":\"" + eventId + "\",\"_mt\":{\"sceneToken\":\"t\"}}")
                .get("statusCode").getAsInt());
        assertTrue(FakeCalendarProvider.EVENTS.isEmpty());
        // A non-numeric eventId is refused with errno 29999.
        assertEquals(29999, container.call("removePhoneCalendar", "{\"eventId\":\"x\"}").get("errno").getAsInt());

        // A week interval must become FREQ=WEEKLY; only the text up to the time separator of UNTIL
        // is compared, so its hours are not pinned here.
        String repeat = body(container.call("addPhoneRepeatCalendar", "{\"title\":\"gym\",\"startTime\":1700000000,"
                + "\"endTime\":1700003600,\"repeatInterval\":\"week\",\"repeatEndTime\":1702592000,\"_mt\":{\"sceneToken\":\"t\"}}"))
                .get("eventId").getAsString();
        assertTrue(FakeCalendarProvider.EVENTS.get(Long.parseLong(repeat)).getAsString(CalendarContract.Events.RRULE)
                .startsWith("FREQ=WEEKLY;UNTIL=20231214T"));
    }

    @Test
    public void anAllDayEventWithoutAnEndTimeLastsItsDay() {
        org.robolectric.Robolectric.buildContentProvider(FakeCalendarProvider.class).create(CalendarContract.AUTHORITY);
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR);
        // No endTime is given, so the API derives the end from allDay.
        String id = body(container.call("addPhoneCalendar", "{\"title\":\"trip\",\"startTime\":1700000000,"
                + "\"allDay\":true,\"_mt\":{\"sceneToken\":\"t\"}}")).get("eventId").getAsString();
        // remove both reads the event and empties the shared map for later tests.
        android.content.ContentValues event = FakeCalendarProvider.EVENTS.remove(Long.parseLong(id));
        // The event must span 24 × 3600 × 1000 = 86,400,000 ms, one day.
        assertEquals(24 * 3600 * 1000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
    }

    @Test
    public void aRepeatingEventEndsAtItsUtcTimeAndAnUnknownIntervalRepeatsMonthly() {
        org.robolectric.Robolectric.buildContentProvider(FakeCalendarProvider.class).create(CalendarContract.AUTHORITY);
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR);
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is pinned so the UNTIL time is computed the same on every machine, and
        // restored in finally for other tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            String id = body(container.call("addPhoneRepeatCalendar", "{\"title\":\"rent\",\"startTime\":1700000000,"
                    + "\"endTime\":1700003600,\"repeatInterval\":\"quarter\",\"repeatEndTime\":1702592000,\"_mt\":{\"sceneToken\":\"t\"}}"))
                    .get("eventId").getAsString();
            // An unknown interval such as quarter falls back to FREQ=MONTHLY, and UNTIL is written
            // in UTC with a trailing Z.
            assertEquals("FREQ=MONTHLY;UNTIL=20231214T221320Z",
                    FakeCalendarProvider.EVENTS.get(Long.parseLong(id)).getAsString(CalendarContract.Events.RRULE));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void thermalStatusChangesComeAsEventsUntilTurnedOff() {
        android.os.PowerManager powerManager = (android.os.PowerManager) container.activity.getSystemService(Context.POWER_SERVICE);
        // Registration must come first; setting SEVERE afterwards sends thermalState 2.
        assertEquals(200, container.call("onThermalStateChange", "{}").get("statusCode").getAsInt());
        Shadows.shadowOf(powerManager).setCurrentThermalStatus(android.os.PowerManager.THERMAL_STATUS_SEVERE);
        MsiTestContainer.idle();
        assertTrue(container.events.toString(), container.events.toString().contains("{\"thermalState\":2}"));
        // After offThermalStateChange the old events are cleared, so finding no event after
        // EMERGENCY shows the listener is gone.
        container.call("offThermalStateChange", "{}");
        container.events.clear();
        Shadows.shadowOf(powerManager).setCurrentThermalStatus(android.os.PowerManager.THERMAL_STATUS_EMERGENCY);
        MsiTestContainer.idle();
        assertFalse(container.events.toString().contains("onThermalStateChangeEvent"));
    }
}
