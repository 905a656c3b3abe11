/*
 * Drives the carrier one-key login end to end: prepareDevice gives the device a SIM before the
 * base class starts the app, and preLogin registers carrier keys and waits until passport can
 * offer carrier login. Each test then logs in through the UI. One test uses the login page's
 * carrier fragment. The other reaches the carrier dialog from a web page's JS bridge call and
 * checks both the signed-in user and the bridge's answer.
 */
package com.meituan.passport;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.onekeylogin.MobileOperatorFragment;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.plugins.MobileOperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.User;

import android.content.Intent;

import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginIds;

/**
 * The carrier one-key login as the app runs it. A sandbox of its own (instrumentedPackages sets it
 * apart): the carrier is read from the SIM once per process.
 */
@Config(instrumentedPackages = "com.meituan.passport.onekeylogin")
public class PassportOneKeyLoginTest extends PassportTestBase {
    private static final String SIM_NUMBER = "13812345678";

    /**
     * Called by the base class's startApp before the desk opens, so the SIM is in place when the
     * app's launch tasks run and read the carrier.
     */
    @Override
    void prepareDevice() {
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setSimOperator("46000");
        sim.setLine1Number(SIM_NUMBER);
    }

    /** The app with the run's carrier keys comes to the foreground and pre-logs in with the carrier. */
    private void preLogin() throws Exception {
        // The app holds no carrier keys (its props leave them empty): the run gives its own.
        PassportPlugins.getInstance().registerMobileOperatorHook(new MobileOperatorHook() {
            public String getOperator() { return "1"; }
            public String getAppId() { return "run-app-id"; }
            public String getAppKey() { return "run-app-key"; }
        });
        server.setLoginTypes("china_mobile_onekey_login");
        // The app's first page comes to the foreground, and passport pre-logs in with the carrier.
        Robolectric.buildActivity(Activity.class).setup();
        // waitFor polls for about five seconds (250 rounds of 20 ms) and does not fail on its own;
        // if pre-login never finishes, the assertions that follow are what fail.
        waitFor(() -> OperatorLoginCenter.INSTANCE.supportOperatorLogin());
    }

    @Test
    public void oneKeyLoginShowsTheSimsMaskedNumberAndLogsThatNumberIn() throws Exception {
        preLogin();
        LoginActivity activity = openLoginPage();
        View page = page(activity, MobileOperatorFragment.class).getView();
        // The SIM number 13812345678 is shown as its first three digits, four stars and its last
        // four: 138 **** 5678.
        assertEquals("138 **** 5678", ((TextView) page.findViewById(OnekeyLoginIds.phone_number)).getText().toString());
        page.findViewById(OnekeyLoginIds.passport_mobile_operator_checkbox).performClick();
        page.findViewById(OnekeyLoginIds.login).performClick();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        User user = UserCenter.getInstance(app).getUser();
        assertEquals(SIM_NUMBER, user.mobile);
        // events is filled by the base class's subscription to the login event stream, so the
        // newest entry is the one this login produced.
        assertEquals(UserCenter.LoginEventType.login, events.get(events.size() - 1).type);
        // The failure message lists every request the server saw.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("/api/v1/account/operatorlogin?")));
    }

    @Test
    public void webPageOperatorDialogLogsTheSimsNumberInAndAnswersThePage() throws Exception {
        preLogin();
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        startPageCall("meituan.showChinaOperatorLoginDialog", "{\"cid\":\"c_page\"}", answers);
        // The bridge handler answers by starting the login page; its intent is taken from the
        // activities the application started.
        Intent login = recorded(() -> shadowOf((Application) app).getNextStartedActivity());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The dialog is added after the activity is set up, so its fragment is waited for before
        // page looks it up.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OperatorLoginDialogFragment));
        View dialog = page(activity, OperatorLoginDialogFragment.class).getView();
        assertEquals("138 **** 5678", ((TextView) dialog.findViewById(R.id.passport_operator_dialog_phone)).getText().toString());
        dialog.findViewById(R.id.passport_privacy_checkbox).performClick();
        dialog.findViewById(R.id.passport_operator_dialog_login).performClick();
        // The test waits for the bridge's answer before it checks the user and the answer's
        // status.
        waitFor(() -> !answers.isEmpty());
        assertEquals(SIM_NUMBER, UserCenter.getInstance(app).getUser().mobile);
        assertEquals("success", answers.get(0).getString("status"));
    }
}
