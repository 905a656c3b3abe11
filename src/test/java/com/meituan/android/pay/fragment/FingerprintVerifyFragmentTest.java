package com.meituan.android.pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.meituan.android.pay.PayAppStart;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paycommon.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * In the started app: the pay screen that the web cashier's registered pay handler opens pays
 * at the billing stand-in, which asks for the fingerprint; FingerprintVerifyFragment then checks
 * the finger through Android's fingerprint manager (Robolectric's shadow), pays with it and ends
 * the payment with the stand-in's answer: failed while the trade is unpaid, paid once the test
 * set it.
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

    /**
     * The web cashier's registered pay handler opens the pay screen on a desk without the password;
     * its pay asks the billing stand-in, which asks for the fingerprint.
     */
    private ShadowActivity payWithFinger(String tradeNo) throws Exception {
        PayActivity activity = PayAppStart.openPayScreen("{\"trade_number\":\"" + tradeNo + "\",\"pay_token\":\"token\","
                + "\"component\":{\"verify_type\":0,\"submit_url\":\"/cashier/deskpay\"},\"pay_info\":{}}");
        activity.findViewById(com.meituan.android.pay.R.id.mpay__desk_pay_button).performClick();
        for (int i = 0; i < 200 && !(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof FingerprintVerifyFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FingerprintVerifyFragment);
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
        server.requireFingerprint("T-9", "challenge-1");
        ShadowActivity unpaid = payWithFinger("T-9");
        assertEquals(Activity.RESULT_CANCELED, unpaid.getResultCode());
        assertEquals("fail", unpaid.getResultIntent().getStringExtra("value"));
        String asked = server.requests().get(server.requests().size() - 1);
        assertTrue(asked, asked.startsWith("/cashier/fingerprintpay") && asked.contains("challenge=challenge-1"));

        server.setPaid("T-10");
        server.requireFingerprint("T-10", "challenge-2");
        ShadowActivity paid = payWithFinger("T-10");
        assertEquals(Activity.RESULT_OK, paid.getResultCode());
        assertEquals("success", paid.getResultIntent().getStringExtra("value"));
    }
}
