/*
 * Exercises NfcIdentifyUtils and its web bridge under Robolectric. activityWithNfc builds an
 * activity whose shadow package manager and NfcAdapter report the wanted hardware and on/off
 * state. The tests start reads, dispatch mock tags through the shadow adapter and advance the main
 * looper's clock so that timeouts fire. Direct calls report to the listener, which appends "code
 * message" strings to failures in call order. Bridge calls go through callFromWebPage, which
 * expects exactly one JSON answer.
 */
package com.meituan.android.identifycardrecognizer.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.edfu.cardscanner.CardScanTest;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * After the app's start: a web page's "pay.nfcIdentify" (found through the JS handler
 * registry) answers the NFC state and reads a tag through the eID reader stand-in; reads fail or
 * time out as told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
public class NfcIdentifyTest {
    /**
     * JUnit makes a fresh instance per test, so this list starts empty each time; it is cleared by
     * hand between phases of the timeout test.
     */
    private final List<String> failures = new ArrayList<>();
    private final OnGetResultListener listener = (code, message, detail) -> failures.add(code + " " + message);

    @Before
    public void startApp() {
        CommonAppStart.start();
    }

    /**
     * The FEATURE_NFC system feature and ShadowNfcAdapter's hardware flag are set separately, and
     * they are kept in step. The enabled state is set only when hardware exists, so no adapter is
     * requested otherwise.
     */
    private Activity activityWithNfc(boolean feature, boolean enabled) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, feature);
        ShadowNfcAdapter.setNfcHardwareExists(feature);
        if (feature) {
            shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(enabled);
        }
        return activity;
    }

    /**
     * Looks up the handler registered for "pay.nfcIdentify" and calls it as a web page would. It
     * then runs "then", such as a tag dispatch, and advances the clock by 2 s, which is longer
     * than the 1000 ms read timeouts used. Asserting exactly one answer fails both when no reply
     * comes and when a late timeout reply follows the first.
     */
    private JSONObject callFromWebPage(Activity activity, String args, Runnable then) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, "pay.nfcIdentify").get(0),
                activity, args, answers::add);
        then.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void aWebPageGetsTheNfcStateAndTheEidReadersAnswer() throws Exception {
        Activity activity = activityWithNfc(true, true);
        NfcIdentifyUtils.markSoLoaded();
        // With hardware present and switched on, the state is 2.
        assertEquals(2, callFromWebPage(activity, "{\"action\":\"getNFCState\"}", () -> { }).getInt("nfc_state"));

        JSONObject read = callFromWebPage(activity, "{\"action\":\"startNFCIdentityRead\",\"data\":{\"timeout\":1000}}",
                () -> shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag()));
        // The eID reader stand-in has no identity service behind it and answers -1; no timeout follows.
        assertEquals("fail", read.getString("status"));
        assertEquals(-1, read.getInt("errorCode"));
        assertEquals("eID service unavailable", read.getString("errorMsg"));
    }

    @Test
    public void aTravelReadWithoutItsFieldsOrAnUnknownActionFailsBeforeReading() throws Exception {
        Activity activity = activityWithNfc(true, true);
        JSONObject data = new JSONObject().put("timeout", 1000);
        // The same data, holding only a timeout, serves both reads. The travel read fails on its
        // missing fields and the unknown action "other" fails the action check, both with code
        // 10000. Neither adds a timeout answer within the 2 s idle.
        NfcIdentifyUtils.startNfcRead(activity, listener, data, "startNFCTravelRead");
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        NfcIdentifyUtils.startNfcRead(activity, listener, data, "other");
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("10000 三要素不合法", "10000 传入参数action异常"), failures);
    }

    @Test
    public void nfcStateIsZeroWithoutUsableNfcAndOneWhenOff() {
        NfcIdentifyUtils.markSoLoaded();
        // No hardware gives 0 and hardware switched off gives 1; a finished activity also gives 0
        // even with NFC on.
        assertEquals(0, NfcIdentifyUtils.getNfcState(activityWithNfc(false, false)));
        assertEquals(1, NfcIdentifyUtils.getNfcState(activityWithNfc(true, false)));
        Activity on = activityWithNfc(true, true);
        on.finish();
        assertEquals(0, NfcIdentifyUtils.getNfcState(on));
    }

    @Test
    public void readStartFailsOnMissingDataOrNfcOffAndTimesOutWithoutATag() throws Exception {
        // Null data fails at once with code 10000, while the read with NFC off fails with code 0.
        NfcIdentifyUtils.startNfcRead(activityWithNfc(true, true), listener, null, "startNFCIdentityRead");
        NfcIdentifyUtils.startNfcRead(activityWithNfc(true, false), listener,
                new JSONObject().put("timeout", 1000), "startNFCIdentityRead");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // NFC off clears the pending timeout: one answer each.
        assertEquals(List.of("10000 传入data为空", "0 NFC不可用"), failures);

        failures.clear();
        NfcIdentifyUtils.startNfcRead(activityWithNfc(true, true), listener,
                new JSONObject().put("timeout", 1000), "startNFCIdentityRead");
        // After 500 ms of the 1000 ms timeout nothing has been reported. 600 ms more (1100 ms in
        // all) passes the deadline and brings the single 10002 timeout failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(), failures);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("10002 NFC识读超时"), failures);
    }
}
