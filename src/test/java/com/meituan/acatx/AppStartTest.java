package com.meituan.acatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.acatx.privacy.PrivacyStorage;
import com.meituan.android.aurora.Aurora;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: MainApplication, then the activity the intent resolves to
 * (the launcher by default), and prints what the screen holds.
 * <p>
 * Start command: {@code mvn -B -ntp -q test -Dtest=AppStartTest#start [-Dapp.open=URI|ActivityClass]
 * [-Dapp.consent=agree|refuse]}. The first start shows the privacy consent; -Dapp.consent=agree
 * taps "agree" and the launch tasks run.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (instrumentedPackages sets it apart): the start runs once per process
// (MainApplication's flags, Aurora's phases, the push token), so it is kept from other tests.
@Config(instrumentedPackages = "com.meituan.android.aurora")
public class AppStartTest {

    @Test
    public void start() throws Exception {
        String target = System.getProperty("app.open");
        String consent = System.getProperty("app.consent", "");
        // With a consent to tap, the user first answers it on the launcher, then opens the target.
        Activity activity = open(consent.isEmpty() ? target : null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing() && !consent.isEmpty()) {
            ((AlertDialog) dialog).getButton("agree".equals(consent)
                    ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (target != null && !target.isEmpty() && !activity.isFinishing()) {
                activity = open(target);
            }
        }
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        dump(activity.getWindow().getDecorView(), "", out);
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            dump(dialog.getWindow().getDecorView(), "", out);
        }
        System.out.println(out);
    }

    /**
     * Nothing global is set up before consent, a refusal keeps it so, and consent
     * runs the global setup (the push token, the MRN launcher's host info) and every launch task once.
     */
    @Test
    public void consentGatesTheStartAndRunsTheLaunchTasksOnce() {
        assertTrue(PrivacyStorage.needShowPrivacyDialog(RuntimeEnvironment.getApplication()));
        Activity first = open(null);
        assertTrue(first instanceof CatDeskActivity);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertFalse(Aurora.getInstance().isTaskStarted("cips.setup"));

        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertFalse(Aurora.getInstance().isTaskStarted("cips.setup"));

        Activity second = open(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrivacyStorage.needShowPrivacyDialog(second));
        for (String task : new String[]{"cips.setup", "com.meituan.mark.ability.horn.HornMarkTask",
                "com.meituan.mark.ability.passport.PassportMarkTask",
                "com.meituan.mark.ability.environment.DeviceInfoMarkTask",
                "com.meituan.mark.ability.pike.PikeMarkTask"}) {
            assertTrue(task, Aurora.getInstance().isTaskStarted(task));
        }
        // The tasks hand their SDKs on: the kernel's nvnetwork layer, the location loader factory,
        // the fingerprint collector and the image loader.
        assertTrue(com.dianping.nvnetwork.NVGlobal.isInit());
        assertEquals(713, com.dianping.nvnetwork.NVGlobal.appId());
        assertNotNull(com.meituan.android.singleton.LocationLoaderFactorySingleton.getInstance());
        assertNotNull(com.meituan.android.singleton.ThreadPoolConfig.getInstance());
        assertNotNull(com.sankuai.meituan.mtimageloader.config.CdnHostConfig.getListener());
        // The token the push SDK gave is in the environment, and getPushToken answers it.
        String token = com.meituan.mark.baseline.Mark.environment().pushToken();
        assertFalse(token == null || token.isEmpty());
        java.util.List<Object> answers = new java.util.ArrayList<>();
        new com.meituan.acatx.push.CatDeskPushApi().getPushToken(new com.meituan.msi.bean.MsiCustomContext(null) {
            @Override public Activity getActivity() { return second; }
            @Override public void onSuccess(Object data) { answers.add(data); }
            @Override public void onError(int code, String msg) { answers.add(code); }
        });
        assertEquals("[{pushToken=" + token + "}]", answers.toString());
        // The MRN launcher holds the app's host info.
        IAppProvider provider = AppProvider.instance();
        assertEquals("catx", provider.getAppName());
        assertEquals(713, provider.getAppId());
        // The hybrid runtime starts with the global setup, and its recce plugin starts Recce.
        assertTrue(com.meituan.android.recce.Recce.getUserAgent(), com.meituan.android.recce.Recce.getUserAgent().endsWith("Recce/1.26.0.7"));

        TextView status = second.findViewById(R.id.cat_desk_tv_status);
        assertEquals(second.getString(MainApplication.isFatalInitFailed()
                ? R.string.cat_desk_status_safe_mode : R.string.cat_desk_status_ready), status.getText().toString());
    }

    private static Activity open(String target) {
        Intent intent;
        if (target == null || target.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + target, info);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), target);
        }
        try {
            // Android makes the activity through the process's Instrumentation, where the app's
            // hooks choose the class (until consent, the privacy hook sends every page to the desk).
            Class<? extends Activity> type = ActivityThread.currentActivityThread().getInstrumentation()
                    .newActivity(AppStartTest.class.getClassLoader(), intent.getComponent().getClassName(), intent)
                    .getClass();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // 无资源名的 id
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
