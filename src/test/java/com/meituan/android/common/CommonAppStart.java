package com.meituan.android.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.dianping.titans.js.CommonJsHost;
import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the app as its user does: the launcher page, then "agree" on the privacy consent, so
 * MainApplication's launch tasks set up the part's SDKs. The common tests share one sandbox
 * ({@link #SANDBOX}): the launch tasks run once in it, and later tests use what they set up.
 */
public final class CommonAppStart {
    /** The instrumentedPackages value that sets the common tests' sandbox apart. */
    public static final String SANDBOX = "com.meituan.android.common";

    private CommonAppStart() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof AlertDialog && consent.isShowing()) {
            ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Aurora.getInstance().isTaskStarted(HornMarkTask.class.getName()));
        return app;
    }

    /**
     * Runs the read with the system's Instrumentation, the end of the app's hook chain (privacy,
     * router, MRN), in place: it is the one that records the launches.
     */
    public static <T> T recorded(Callable<T> read) {
        try {
            Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Object thread = ActivityThread.currentActivityThread();
            Instrumentation top = (Instrumentation) field.get(thread);
            Instrumentation system = top;
            while (system instanceof MTInstrumentation && ((MTInstrumentation) system).getBase() != null) {
                system = ((MTInstrumentation) system).getBase();
            }
            field.set(thread, system);
            try {
                return read.call();
            } finally {
                field.set(thread, top);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A web page on page calls handler (looked up as the app registers it) with args (JSON, or
     * null for none); the handler's answers go to callback.
     */
    public static <H extends JsHandler> H callFromWebPage(H handler, Activity page, String args, JsCallback callback)
            throws JSONException {
        JsBean bean = new JsBean();
        bean.argsJson = args == null ? null : new JSONObject(args);
        handler.init(new CommonJsHost(page) {
            @Override
            public void getCapture(String query, CaptureJsHandler.BitmapCallbackListener listener) {
            }
        }, bean, callback, JsHandler.Source.WEB);
        handler.doExec();
        return handler;
    }
}
