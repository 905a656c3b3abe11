package com.meituan.android.pay;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pay tests start the app as its user does ({@link CommonAppStart}: launcher, consent,
 * launch tasks) and read the pages the app started under its Instrumentation hooks.
 */
public final class PayAppStart {
    /** The instrumentedPackages value that sets the pay tests' sandbox apart. */
    public static final String SANDBOX = "com.meituan.android.pay.base.define";

    private PayAppStart() {
    }

    public static void start() {
        CommonAppStart.start();
    }

    /** The page an activity started for a result. */
    public static ShadowActivity.IntentForResult started(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started != null ? started : recorded(() -> shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The pay screen that a web cashier's pay handler (as the app registers it) opens. */
    public static PayActivity openPayScreen(String args) throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, "pay.callMeituanPay").get(0),
                caller, args, answer -> { });
        return Robolectric.buildActivity(PayActivity.class, started(caller).intent).setup().get();
    }
}
