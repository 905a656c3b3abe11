/*
 * Starts the app once from its launcher, accepts the dialog it shows, and then runs a chain of
 * checks in a fixed order inside a single test. The app start, the Horn config and the pay
 * singletons run only once per process, so each check builds on the state the earlier ones left
 * behind. One billing server answers both the pay calls and the two Horn config routes, and its
 * URL goes into the server setting property before the launcher opens. Pages are opened through
 * the process's Instrumentation in open(), so the app's hooks choose the activity class. waitFor()
 * advances the main looper between short real sleeps until a condition holds or the test fails.
 */
package com.meituan.android.paybase;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.networklog.Logan;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.process.CFCARequestService;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.downgrading.PayCashierHornConfigBean;
import com.meituan.android.paybase.downgrading.PayCashierHornConfigService;
import com.meituan.android.paybase.lifecycle.ActivityBroadcastRegistry;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.net.PaySimpleRetrofit;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordResponse;
import com.meituan.android.paybase.password.verifypassword.VerifyTokenInfo;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterResultCallback;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.ToastManager;
import com.meituan.android.paybase.widgets.wheelview.WheelView;
import com.meituan.android.paybase.widgets.wheelview.YearMonthDialog;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.payrouter.remake.config.RouterConfigs;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionProductTypeData;
import com.sankuai.meituan.serviceloader.ServiceLoader;


import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay base, each check as the started app reaches it: the launcher opens, the user agrees,
 * the launch tasks run; the pay pages open by their intents, and the pay calls go to the local
 * billing stand-in, which the server setting names. One start, so one sandbox of its own
 * (instrumentedPackages sets it apart): the start, Horn and the pay singletons run once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.paybase.downgrading")
public class PaybaseJobsTest {

    @Test
    public void payBaseJobsRunInTheStartedApp() throws Exception {
        // try-with-resources closes the server. The finally block also clears the library flag and
        // the property, so later tests in the same JVM do not inherit them.
        try (BillingServer server = new BillingServer()) {
            // Both Horn answers differ from the defaults checked later: router back turns on,
            // bugfix params turn off, and a standard-cashier decision appears.
            server.route("/horn/v1/config/pay_flexible_config",
                    (path, query) -> json("{\"android_router_back_enabled\":true,\"android_bugfix_params\":false}"));
            server.route("/horn/v1/config/cashier_router_config",
                    (path, query) -> json("{\"standard-cashier\":{\"decisionType\":\"native\",\"downgradeList\":[\"hybrid\"]}}"));
            // Set before the launcher activity is built, so the app start already sends its calls
            // to this server.
            System.setProperty(ServerSetting.PROPERTY, server.url(""));
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<CatDeskActivity> desk = Robolectric.buildActivity(CatDeskActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            // The switches are read right after the start, before the Horn answers are awaited.
            // The config check can then prove they changed from these values.
            PayCashierHornConfigBean config = PayCashierHornConfigService.getInstance().getConfig();
            boolean defaultBack = config.isAndroidRouterBackEnabled();
            boolean defaultBugfix = config.isAndroidBugfixParams();
            // The checks share the one app start and run in this order. The broadcast check
            // destroys the desk, so no check after it uses the desk.
            passwordIsVerifiedEncryptedByThePayServer(server);
            payConfigsComeFromHornOverTheDefaults(config, defaultBack, defaultBugfix);
            paySimpleRetrofitCarriesThePayInterceptors(server);
            resultReachesTheCallbackAfterRecreation();
            broadcastsReachTheActivityUntilItIsDestroyed(desk);
            toastReplaysAndWheelReturnsTheMonth();
            certificateIsDownloadedAndSignsThroughTheJsHandler();
        } finally {
            HkeConfig.setLibraryLoaded(null);
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }

    /**
     * The password page takes six digits from its keypad and hands them to the
     * registered listener, which asks the pay server with the password encrypted. No password set:
     * the retrieve dialog; a wrong one: the inline tip; the right one ends the page with the answer.
     */
    private static void passwordIsVerifiedEncryptedByThePayServer(BillingServer server) throws Exception {
        // This token is sent by the verify request as token=tok-1 and comes back inside the pay
        // token of the final answer.
        VerifyTokenInfo token = new VerifyTokenInfo();
        token.setToken("tok-1");
        ActivityController<?> controller = open(new Intent().setClass(RuntimeEnvironment.getApplication(), PasswordVerifyActivity.class)
                .putExtra(PasswordVerifyActivity.EXTRA_RESPONSE, token));
        Activity page = (Activity) controller.get();
        // The request count before typing lets the end of this check assert how many requests it
        // added.
        int sent = server.requests().size();
        // No pay password is set on the server yet, so the first six digits bring up the retrieve
        // dialog instead of the error tip.
        type(page, "123456");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.meituan.android.paybase.dialog.PayDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog retrieve = ShadowDialog.getLatestDialog();
        assertTrue(shows(retrieve.getWindow().getDecorView(), "No pay password is set"));
        assertTrue(shows(retrieve.getWindow().getDecorView(), page.getString(PaybaseResources.paybase__password_retrieve)));
        // Its retrieve button asks with the page's own request code, as the forget link does.
        tap(retrieve.getWindow().getDecorView(), page.getString(PaybaseResources.paybase__password_retrieve));
        // The dialog's retrieve button starts the next page for a result with request code 101.
        // The password window stays visible behind it.
        assertEquals(101, recorded(() -> shadowOf(page).getNextStartedActivityForResult()).requestCode);
        assertEquals(View.VISIBLE, page.findViewById(Ids.verify_psw_window).getVisibility());

        // Sets the password for this app key. A different six digits now get the inline tip with
        // the count of tries left.
        server.setPayPassword(PayConfig.getInstance().getAppKey(), "135790");
        type(page, "123456");
        waitFor(() -> page.findViewById(Ids.error_tip).getVisibility() == View.VISIBLE);
        assertEquals("Wrong pay password, 2 tries left", ((TextView) page.findViewById(Ids.error_tip)).getText().toString());
        // Lets half a second of main-looper time pass before the next six digits are typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        type(page, "135790");
        // The right password finishes the page with RESULT_OK and the verify answer, whose pay
        // token is built from the token sent.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        VerifyPasswordResponse answer = (VerifyPasswordResponse) shadowOf(page).getResultIntent()
                .getSerializableExtra(PasswordVerifyActivity.EXTRA_RESPONSE);
        assertEquals("paid-token-tok-1", answer.getPayToken());
        // The @Encrypt password was marked and went encrypted; the token went plain.
        String last = server.requests().get(server.requests().size() - 1);
        assertTrue(last, last.startsWith("/cashier/verifypassword") && last.contains("token=tok-1"));
        assertFalse(last, last.contains("135790") || last.contains("encrypt"));
        // One request per entry, three in all: no password set, wrong, right.
        assertEquals(3, server.requests().size() - sent);
    }

    /** The pay page started the pay switches; Horn's answers replace the defaults. */
    private static void payConfigsComeFromHornOverTheDefaults(PayCashierHornConfigBean config, boolean defaultBack,
                                                              boolean defaultBugfix) throws Exception {
        // The defaults before Horn: router back off, bugfix params on.
        assertFalse(defaultBack);
        assertTrue(defaultBugfix);
        // Waits until the pay_flexible_config answer has turned router back on; that same answer
        // also turns bugfix params off.
        waitFor(config::isAndroidRouterBackEnabled);
        assertFalse(config.isAndroidBugfixParams());
        // Decisions are loaded only under finance_cashier; any other key stays empty.
        // finance_cashier fills in once the cashier_router_config answer has been applied.
        assertTrue(RouterConfigs.loadDecisions("other").isEmpty());
        waitFor(() -> !RouterConfigs.loadDecisions("finance_cashier").isEmpty());
        Map<String, DecisionProductTypeData> decisions = RouterConfigs.loadDecisions("finance_cashier");
        // The route's standard-cashier entry comes through as sent: decision type native, and a
        // downgrade list holding only hybrid.
        assertEquals("native", decisions.get("standard-cashier").getDecisionType());
        assertEquals("[hybrid]", decisions.get("standard-cashier").getDowngradeList().toString());
    }

    /** A PaySimpleRetrofit call reaches the local pay server through the pay interceptors, which log it. */
    private static void paySimpleRetrofitCarriesThePayInterceptors(BillingServer server) throws Exception {
        List<Object> answers = new CopyOnWriteArrayList<>();
        // Request code 7 is passed to the callback, so a success is recorded as "7 " followed by
        // the result. An exception is recorded as the exception object itself.
        PaySimpleRetrofit.getInstance().create(CFCARequestService.class, new RequestCallback() {
            @Override
            public void onRequestStart(int requestCode) {
            }

            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                answers.add(requestCode + " " + result);
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                answers.add(exception);
            }

            @Override
            public void onRequestFinal(int requestCode) {
            }
        }, 7).prepareSign("T-2", "tok");
        // A success and an exception both add an entry, so the wait ends either way, and the
        // assertion below tells the two apart by the leading "7 {".
        waitFor(() -> !answers.isEmpty());
        assertTrue(String.valueOf(answers), String.valueOf(answers.get(0)).startsWith("7 {") && answers.get(0).toString().contains("pay:T-2"));
        assertTrue(server.requests().get(server.requests().size() - 1).startsWith("/cashier/cfca/signinfo"));
        StringBuilder log = new StringBuilder();
        // Each pay log line is a JSON object whose c field holds the logged text. The joined texts
        // must show the sign path with its response code and the request-time entry for that path.
        for (String line : Files.readAllLines(Logan.fileOf(Logan.today()).toPath(), StandardCharsets.UTF_8)) {
            log.append(new JSONObject(line).getString("c")).append('\n');
        }
        assertTrue(log.toString(), log.indexOf("/cashier/cfca/signinfo{\"code\":200}") >= 0);
        assertTrue(log.indexOf("pay_request_time /cashier/cfca/signinfo") >= 0);
    }

    /** Records what reaches it; rebuilt from its id when the page is recreated. */
    public static final class RecordingCallback implements PayRouterResultCallback {
        /**
         * Static, so it keeps what was recorded across the recreation of the page that holds the
         * callback.
         */
        static final List<String> RESULTS = new CopyOnWriteArrayList<>();
        private final String id;

        public RecordingCallback(String id) {
            this.id = id;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            RESULTS.add(id + " " + requestCode + " " + resultCode + " " + data.getStringExtra("value"));
        }

        @Override
        public String saveState(Bundle outState) {
            return id;
        }

        @Override
        public void restoreState(Bundle state, String id, RouterActivityProxy proxy) {
            // Registers itself again under the saved id on the new page's proxy, so results for
            // that id still reach it.
            proxy.registerCallback(id, this);
        }
    }

    /** The page a pay page started answers its callback, also after the pay page is recreated. */
    private static void resultReachesTheCallbackAfterRecreation() throws Exception {
        ActivityController<?> controller = open(new Intent().setClass(RuntimeEnvironment.getApplication(), PayActivity.class));
        PayActivity pay = (PayActivity) controller.get();
        RouterActivityProxy proxy = RouterActivityProxy.getInstance(pay);
        proxy.registerCallback("route-1", new RecordingCallback("route-1"));
        // Starting with a callback key puts the key into the started intent as __key_unique_id,
        // which the assertion below reads back.
        proxy.startActivityWithCallback(new Intent(pay, PasswordVerifyActivity.class), "route-1");
        Intent started = recorded(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals("route-1", started.getStringExtra("__key_unique_id"));

        // After recreate, the result goes to the new activity and reaches the callback only
        // through the saved and restored id. It records request code 100 and RESULT_OK, which is
        // -1.
        controller.recreate();
        shadowOf((Activity) controller.get()).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("value", "fail"));
        assertEquals("[route-1 100 -1 fail]", RecordingCallback.RESULTS.toString());
    }

    /**
     * On the desk (a plain Activity, so the lifecycle dispatcher follows it) the latest
     * callback hears the action; once the desk is destroyed the dispatcher lets it go.
     */
    private static void broadcastsReachTheActivityUntilItIsDestroyed(ActivityController<CatDeskActivity> controller) {
        Activity activity = controller.get();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Two callbacks are registered on the same activity. Only the later one hears the
        // broadcast, so first stays empty.
        ActivityBroadcastRegistry.register(activity, intent -> first.add(intent.getStringExtra("n")));
        ActivityBroadcastRegistry.register(activity, intent -> second.add(intent.getStringExtra("n")));
        send(activity, "1");
        assertEquals("[]", first.toString());
        assertEquals("[1]", second.toString());

        // Once the desk is destroyed, the callback is let go, so the second broadcast adds
        // nothing.
        controller.pause().stop().destroy();
        send(activity, "2");
        assertEquals("[1]", second.toString());
    }

    private static void send(Activity activity, String n) {
        // The intent is limited to this package and carries n, which each callback records. idle()
        // delivers it before the caller checks.
        activity.getApplication().sendBroadcast(new Intent("com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY")
                .setPackage(activity.getPackageName()).putExtra("n", n));
        idle();
    }

    /** The pay toast shows on the pay page and again on the next resumed page; the wheel gives the chosen month. */
    private static void toastReplaysAndWheelReturnsTheMonth() throws Exception {
        Activity first = (Activity) open(new Intent().setClass(RuntimeEnvironment.getApplication(), PayActivity.class)).get();
        // The toast is shown on the first pay page, and the next pay page opened also shows the
        // same text.
        new ToastManager.ToastConfig().setMessage("支付成功").show(first);
        idle();
        assertTrue(shows(first.getWindow().getDecorView(), "支付成功"));
        Activity next = (Activity) open(new Intent().setClass(RuntimeEnvironment.getApplication(), PayActivity.class)).get();
        assertTrue(shows(next.getWindow().getDecorView(), "支付成功"));

        List<Object> chosen = new ArrayList<>();
        YearMonthDialog dialog = new YearMonthDialog(next, (month, year) -> {
            chosen.add(month);
            chosen.add(year);
        });
        dialog.show();
        ((WheelView) dialog.findViewById(IdRes.wheel_left)).setCurrentItem(2);
        dialog.findViewById(IdRes.datePicker_confirm).performClick();
        assertEquals("[3, " + (Calendar.getInstance().get(Calendar.YEAR) + 3) + "]", chosen.toString());
        assertFalse(dialog.isShowing());
    }

    /** The web page's certificate call downloads a certificate and signs a trade through the CFCA stand-in. */
    private static void certificateIsDownloadedAndSignsThroughTheJsHandler() throws Exception {
        Activity page = (Activity) open(new Intent().setClass(RuntimeEnvironment.getApplication(), PayActivity.class)).get();
        // The library flag is set only after the page is opened. The finally block in the test
        // resets it.
        HkeConfig.setLibraryLoaded(true);
        JSONObject download = callJs(page, "{\"request_code\":\"downloadCertificate\",\"request_data\":{\"verify_types\":\"password\"}}");
        assertEquals("1", download.getJSONObject("callback_data").getString("download_certificate_result"));
        JSONObject signed = callJs(page, "{\"request_code\":\"getCertificateSignResult\",\"request_data\":\"{\\\"tradeno\\\":\\\"T-1\\\"}\"}");
        assertEquals("1", signed.getJSONObject("callback_data").getString("sign_certificate_status"));
        assertFalse(signed.getJSONObject("callback_data").getString("client_trans_sig_info").isEmpty());
    }

    /**
     * A fresh answer list per call, so the first entry is this call's answer. Unlike the handler
     * test's call(), it does not check that only one answer came.
     */
    private static JSONObject callJs(Activity activity, String args) throws Exception {
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, "pay.enterCertificateProcess").get(0),
                activity, args, answers::add);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Taps the digits on the password page's keypad (1-9 are its first nine keys, 0 the eleventh). */
    private static void type(Activity page, String digits) {
        ViewGroup keypad = page.findViewById(Ids.safe_keyboard);
        for (char digit : digits.toCharArray()) {
            // Keys are picked by position: '1' to '9' give indexes 0 to 8 and '0' gives index 10.
            // So "135790" taps 0, 2, 4, 6, 8 and 10.
            keypad.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
    }

    /**
     * Clicks every TextView in the tree whose text equals the given text exactly. It walks all
     * children depth first and does not stop at the first match.
     */
    private static void tap(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * True when some TextView contains the text and is itself shown. A hidden match returns false
     * for that branch, and the search goes on through the remaining siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a page as Android does: the process's Instrumentation (with the app's hooks) picks the class. */
    private static ActivityController<?> open(Intent intent) throws ReflectiveOperationException {
        ComponentName component = intent.getComponent();
        // The intent must resolve to a declared activity. newActivity is called only to learn
        // which class the app's Instrumentation picks, and Robolectric then builds and sets up
        // that class with the same intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Class<? extends Activity> type = ActivityThread.currentActivityThread().getInstrumentation()
                .newActivity(PaybaseJobsTest.class.getClassLoader(), component.getClassName(), intent).getClass();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each a 20 ms real sleep plus 50 ms of main-looper time: about six
        // seconds of real time and 15 seconds of looper clock. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Route answers are sent with status 200, a JSON content type and the body encoded as UTF-8.
     */
    private static LocalHttpServer.Response json(String body) {
        return new LocalHttpServer.Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
