/*
 * Drives the channel manager singleton from a plain Robolectric activity and records each listener
 * callback as a string, so a test can check the exact order of start and result calls. With no
 * wallet package installed, every launch answers onPayStart and then a result with status 0: code
 * 10003 for the known channel and 10000 for an unknown name. Once a package with the wallet's name
 * is installed, the launch opens the scheme URL as an activity and only onPayStart is heard.
 */
package com.meituan.android.paymentchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.singleton.ContextSingleton;

import com.meituan.android.common.CommonAppStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment launched in a channel starts the pay app when it is there
 * and waits for its answer; without the app the channel answers "failed" (0, 10003) at once.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class PaymentChannelManagerTest {
    /**
     * Shared by both callbacks; each entry is "start" or payType:status:code, so one toString
     * compares the whole sequence.
     */
    private final List<String> heard = new ArrayList<>();
    private final PayActionListener listener = new PayActionListener() {
        @Override
        public void onPayResult(String payType, int status, PayResult result) {
            heard.add(payType + ":" + status + ":" + result.getCode());
        }

        @Override
        public void onPayStart() {
            heard.add("start");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the activity is created inside the started app.
        CommonAppStart.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutThePayAppTheChannelFails() {
        PaymentChannelManager.getInstance().launchChannel(activity, "alipayhk_app",
                "{\"scheme_url\":\"alipayhk://pay?order=1\"}", "T-1", listener);
        // An unknown channel name still hears onPayStart first; only its result code differs from
        // the missing-app case.
        PaymentChannelManager.getInstance().launchChannel(activity, "no_such_channel", "{}", "T-2", listener);
        assertEquals("[start, alipayhk_app:0:10003, start, no_such_channel:0:10000]", heard.toString());
    }

    @Test
    public void withThePayAppItIsOpenedAndNoResultYet() {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "hk.alipay.wallet";
        // Only the package name is set; that is enough here for the launch to open the pay app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        PaymentChannelManager.getInstance().launchChannel(activity, "alipayhk_app",
                "{\"scheme_url\":\"alipayhk://pay?order=1\"}", "T-3", listener);
        Intent opened = com.meituan.android.cashier.activity.MTCashierActivityTest.started(activity);
        // The scheme_url from the channel's JSON arrives as the started intent's data.
        assertEquals("alipayhk://pay?order=1", opened.getDataString());
        assertEquals("[start]", heard.toString());
        // Asking again finds nothing, and heard shows no result: the launch opened one activity
        // and now waits.
        assertNull(com.meituan.android.cashier.activity.MTCashierActivityTest.started(activity));
    }
}
