package com.meituan.android.pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.meituan.android.pay.PayAppStart;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.process.ntv.pay.NativePayProcess;
import com.meituan.android.paycommon.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Job 5: in the pay screen, FingerprintVerifyFragment checks the finger through Android's
 * fingerprint manager (Robolectric's shadow), pays with it at the billing stand-in and ends the
 * payment with the stand-in's answer: failed while the trade is unpaid, paid once the test set it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PayAppStart.SANDBOX)
public class FingerprintVerifyFragmentTest {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        PayAppStart.start();
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setHasEnrolledFingerprints(true);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    private ShadowActivity payWithFinger(String tradeNo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(PayActivity.EXTRA_TRADE_NUMBER, tradeNo).putExtra(PayActivity.EXTRA_PAY_TOKEN, "token");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        new NativePayProcess(activity);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, FingerprintVerifyFragment.newInstance(1, "challenge-1")).commitNow();
        fingerprints().authenticationSucceeds();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void anUnpaidTradeFailsAndAPaidOneSucceeds() throws Exception {
        ShadowActivity unpaid = payWithFinger("T-9");
        assertEquals(Activity.RESULT_CANCELED, unpaid.getResultCode());
        assertEquals("fail", unpaid.getResultIntent().getStringExtra("value"));
        assertTrue(server.requests().get(0), server.requests().get(0).contains("challenge=challenge-1"));

        server.setPaid("T-10");
        ShadowActivity paid = payWithFinger("T-10");
        assertEquals(Activity.RESULT_OK, paid.getResultCode());
        assertEquals("success", paid.getResultIntent().getStringExtra("value"));
    }
}
