package com.meituan.android.identifycardrecognizer.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.edfu.cardscanner.CardScanTest;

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
 * Job 5 after the app's start: on a page of the started app, the NFC eID entry reports its state
 * and starts reads through the eID reader stand-in, which fail or time out as told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
public class NfcIdentifyTest {
    private final List<String> failures = new ArrayList<>();
    private final OnGetResultListener listener = (code, message, detail) -> failures.add(code + " " + message);

    @Before
    public void startApp() {
        CommonAppStart.start();
    }

    private Activity activityWithNfc(boolean feature, boolean enabled) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, feature);
        ShadowNfcAdapter.setNfcHardwareExists(feature);
        if (feature) {
            shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(enabled);
        }
        return activity;
    }

    @Test
    public void aTagIsReadThroughTheEidReaderByAction() throws Exception {
        Activity activity = activityWithNfc(true, true);
        JSONObject data = new JSONObject().put("timeout", 1000);
        NfcIdentifyUtils.startNfcRead(activity, listener, data, "startNFCIdentityRead");
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        NfcIdentifyUtils.startNfcRead(activity, listener, data, "startNFCTravelRead");
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        NfcIdentifyUtils.startNfcRead(activity, listener, data, "other");
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The eID reader stand-in has no identity service behind it and answers -1; a travel read
        // without its three fields and an unknown action fail before reading; no timeout follows.
        assertEquals(List.of("-1 eID service unavailable", "10000 三要素不合法", "10000 传入参数action异常"), failures);
    }

    @Test
    public void nfcStateIsZeroOneOrTwo() {
        NfcIdentifyUtils.markSoLoaded();
        assertEquals(0, NfcIdentifyUtils.getNfcState(activityWithNfc(false, false)));
        assertEquals(1, NfcIdentifyUtils.getNfcState(activityWithNfc(true, false)));
        Activity on = activityWithNfc(true, true);
        assertEquals(2, NfcIdentifyUtils.getNfcState(on));
        on.finish();
        assertEquals(0, NfcIdentifyUtils.getNfcState(on));
    }

    @Test
    public void readStartFailsOnMissingDataOrNfcOffAndTimesOutWithoutATag() throws Exception {
        NfcIdentifyUtils.startNfcRead(activityWithNfc(true, true), listener, null, "startNFCIdentityRead");
        NfcIdentifyUtils.startNfcRead(activityWithNfc(true, false), listener,
                new JSONObject().put("timeout", 1000), "startNFCIdentityRead");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // NFC off clears the pending timeout: one answer each.
        assertEquals(List.of("10000 传入data为空", "0 NFC不可用"), failures);

        failures.clear();
        NfcIdentifyUtils.startNfcRead(activityWithNfc(true, true), listener,
                new JSONObject().put("timeout", 1000), "startNFCIdentityRead");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(), failures);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("10002 NFC识读超时"), failures);
    }
}
