package com.meituan.android.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
        return started != null ? started : underSystemInstrumentation(() -> shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Runs a read of what the system's Instrumentation recorded, under the app's hooks
     * (MTInstrumentation) that wrap it.
     */
    public static <T> T underSystemInstrumentation(Callable<T> read) throws Exception {
        Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Instrumentation top = (Instrumentation) field.get(ActivityThread.currentActivityThread());
        Instrumentation system = top;
        while (system instanceof MTInstrumentation && ((MTInstrumentation) system).getBase() != null) {
            system = ((MTInstrumentation) system).getBase();
        }
        field.set(ActivityThread.currentActivityThread(), system);
        try {
            return read.call();
        } finally {
            field.set(ActivityThread.currentActivityThread(), top);
        }
    }
}
