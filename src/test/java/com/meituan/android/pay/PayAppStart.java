package com.meituan.android.pay;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.meituan.android.common.CommonAppStart;

import org.robolectric.shadows.ShadowActivity;

/**
 * The pay job tests start the app as its user does ({@link CommonAppStart}: launcher, consent,
 * launch tasks) and read the pages the app started under its Instrumentation hooks.
 */
public final class PayAppStart {
    /** The instrumentedPackages value that sets the pay job tests' sandbox apart. */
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
}
