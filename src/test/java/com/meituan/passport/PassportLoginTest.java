/*
 * Drives passport's login pages, dialogs and services through Robolectric, using the helpers,
 * server, events, app and MOBILE that PassportTestBase provides. Most tests open the login page,
 * act on views of a fragment found with page(...), and waitFor a condition such as UserCenter
 * reporting a login. They then check the server's recorded request paths and the last login event.
 * The helpers build on each other: logIn waits on passwordLogin. thirdPartySignIn installs a
 * platform package and hands the sign-in page's result back to the login page. fragment and shows
 * search fragments and views.
 */
package com.meituan.passport;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.base.standin.SignInServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.android.common.fingerprint.DeviceInfoCollector;
import com.meituan.android.common.fingerprint.info.JarvisInternals;
import com.meituan.android.common.fingerprint.provider.DeviceProvider;
import com.meituan.android.singleton.ThreadPoolConfig;
import com.meituan.mark.ability.login_oauth.PassportOAuthLoginMarkTask;
import com.meituan.mark.ability.login_onekey.PassportOneKeyLoginMarkTask;
import com.meituan.mark.ability.passport.PassportMarkTask;
import com.meituan.acatx.PassportManager;
import com.meituan.msi.user.MSIUsrCenter;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.login.fragment.MultipleRecommendFragment;
import com.meituan.passport.login.fragment.RecommendLoginFragment;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.AccountLoginParams;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.retrieve.RetrievePassportActivity;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.android.paybase.config.PayConfig;

import android.app.Activity;
import android.content.Context;

import com.dianping.sdk.pike.service.LocalPikeServer;
import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.bindphone.ChangeMobileWindowManager;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.successcallback.PassportBaseCallback;
import com.meituan.passport.bindphone.BindPhoneMobileIndexFragment;
import com.meituan.passport.bindphone.DynamicBindPhoneFragment;

import com.meituan.passport.oauthlogin.OAuthLoginActivity;
import com.meituan.passport.plugins.OAuthHook;
import com.meituan.passport.plugins.PassportPlugins;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The login flows as the app runs them: its passport launch tasks set passport up, the login action
 * opens the login page, and the sign-in stand-in server answers the service calls.
 */
public class PassportLoginTest extends PassportTestBase {
    @Test
    public void loginActionOpensTheCodeLoginPageWhichRefusesAnEmptyNumber() {
        // Opens the login page; with no account remembered, it starts on the mobile code page.
        LoginActivity activity = openLoginPage();
        View page = page(activity, MobileIndexFragment.class).getView();
        // The field is cleared explicitly, so the button state reflects an empty number whatever
        // the page filled in.
        editText(page.findViewById(R.id.passport_mobile_input)).setText("");
        View getCode = page.findViewById(R.id.passport_get_code_btn);
        // With no number the button is disabled; the click below checks that tapping it still
        // sends nothing.
        assertFalse(getCode.isEnabled());
        getCode.performClick();
        // Runs pending main-looper work, so any request the click would post has been made before
        // the requests are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the login config (fetched when the app comes to the foreground) was asked for.
        assertTrue(server.requests().toString(), server.requests().stream().allMatch(r -> r.startsWith("/api/v1/account/compass?")));
    }

    @Test
    public void codeLoginSendsACodeToThePhoneAndLogsInWithIt() throws Exception {
        String mobile = "13900002222";
        LoginActivity activity = openLoginPage();
        View page = page(activity, MobileIndexFragment.class).getView();
        editText(page.findViewById(R.id.passport_mobile_input)).setText(mobile);
        // Ticks the privacy agreement before asking for a code, as every login flow here does.
        page.findViewById(R.id.passport_privacy_checkbox).performClick();
        page.findViewById(R.id.passport_get_code_btn).performClick();
        View codeInput = page.findViewById(R.id.passport_code_input);
        // The code field becomes visible only after the send-code call returns, so the test waits
        // instead of checking right away.
        waitFor(() -> codeInput.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, codeInput.getVisibility());

        // Types the code the server last issued for this number; entering it is what triggers the
        // login, and no button is tapped.
        editText(codeInput).setText(server.lastCode(mobile));
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        assertEquals(mobile, UserCenter.getInstance(app).getUser().mobile);
        // The newest event is checked, so an earlier event cannot satisfy the assert.
        assertEquals(UserCenter.LoginEventType.login, events.get(events.size() - 1).type);
    }

    @Test
    public void passwordLoginShowsTheServiceRefusalThenLogsIn() throws Exception {
        LoginActivity activity = openLoginPage();
        // Switches from the code page to the password page of the same activity.
        page(activity, MobileIndexFragment.class).getView().findViewById(R.id.passport_switch_login).performClick();
        View page = page(activity, AccountLoginFragment.class).getView();
        editText(page.findViewById(R.id.passport_mobile_input)).setText(MOBILE);
        EditText password = editText(page.findViewById(R.id.passport_password_input));
        // The first password is one the server rejects.
        password.setText("wrong-pass");
        page.findViewById(R.id.passport_privacy_checkbox).performClick();
        View login = page.findViewById(R.id.passport_login_btn);
        // Number, password and ticked box together enable the button.
        assertTrue(login.isEnabled());
        login.performClick();
        TextView tips = page.findViewById(R.id.passport_error_tips);
        // The tips text is set only after the login request answers, so the test waits for it to
        // be non-empty.
        waitFor(() -> tips.getText().length() > 0);
        // The refusal text the service sends is shown unchanged.
        assertEquals("账号或密码错误", tips.getText().toString());
        assertFalse(UserCenter.getInstance(app).isLogin());

        // The same page and fields are reused, and only the password changes for the second
        // attempt.
        password.setText("right-pass");
        login.performClick();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        User user = UserCenter.getInstance(app).getUser();
        assertEquals(MOBILE, user.mobile);
        assertTrue(user.id > 0);
        assertEquals(UserCenter.LoginEventType.login, events.get(events.size() - 1).type);
        // The first request the server recorded is the v7 account login.
        assertTrue(server.requests().get(0).startsWith("/api/v7/account/login?"));
        // After a successful login, the login page closes itself.
        assertTrue(activity.isFinishing());
    }

    /**
     * Logs in with the default number and the accepted password, then returns the user once
     * UserCenter reports the login.
     */
    private User logIn() throws Exception {
        passwordLogin();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        return UserCenter.getInstance(app).getUser();
    }

    private LoginActivity passwordLogin() {
        return passwordLogin(MOBILE, "right-pass");
    }

    /**
     * Opens a new login page for the given credentials.
     */
    private LoginActivity passwordLogin(String mobile, String password) {
        return passwordLogin(openLoginPage(), mobile, password);
    }

    /**
     * Works on a page that is already open, so a test can log in on a page it started some other
     * way. It returns that page so callers can wait on its dialogs; it does not wait for the login
     * itself.
     */
    private LoginActivity passwordLogin(LoginActivity activity, String mobile, String password) {
        page(activity, MobileIndexFragment.class).getView().findViewById(R.id.passport_switch_login).performClick();
        View page = page(activity, AccountLoginFragment.class).getView();
        editText(page.findViewById(R.id.passport_mobile_input)).setText(mobile);
        editText(page.findViewById(R.id.passport_password_input)).setText(password);
        page.findViewById(R.id.passport_privacy_checkbox).performClick();
        page.findViewById(R.id.passport_login_btn).performClick();
        return activity;
    }

    @Test
    public void closedAccountIsReopenedWhenTheUserAgrees() throws Exception {
        // The account is closed on the server first, so the login answers with a reopen offer
        // instead of a user.
        server.closeAccount(MOBILE);
        LoginActivity activity = passwordLogin();
        // The reopen dialog is looked up by its tag; until the user agrees, no one is logged in.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("reopenDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reopenDialog");
        assertNotNull(dialog);
        assertFalse(UserCenter.getInstance(app).isLogin());
        // Agreeing sends the reopen request, and the login then completes.
        dialog.getDialog().findViewById(R.id.passport_dialog_agree).performClick();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        assertEquals(MOBILE, UserCenter.getInstance(app).getUser().mobile);
        // The reopen went through the userreopen endpoint.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/v1/open/userreopen?")));
    }

    @Test
    public void accountLoginWithoutACallerCallbackLogsInAfterTheReopen() throws Exception {
        // Same closed account, but the login is sent directly through the account-login network
        // service, with no caller callback set.
        server.closeAccount(MOBILE);
        LoginActivity activity = openLoginPage();
        AccountLoginParams params = new AccountLoginParams();
        // Number and country code wrapped as the service's parameters, as the password page would
        // send them.
        params.mobile = Param.create(new Mobile(MOBILE, "86"));
        params.password = Param.create("right-pass");
        INetWorkService<AccountLoginParams, User> service = ControlerInstance.instance()
                .getNetWorkService(NetWorkServiceType.TYPE_ACCOUNT_LOGIN);
        service.setParams(params);
        // The activity serves as the container, so the reopen dialog appears in its fragment
        // manager.
        service.setContainer(activity);
        service.send();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("reopenDialog") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reopenDialog")).getDialog()
                .findViewById(R.id.passport_dialog_agree).performClick();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        assertTrue(UserCenter.getInstance(app).isLogin());
    }

    private String providedUser() {
        // Queries passport's content provider at index 0 for this package. It returns the first
        // column of the first row, or null when the cursor has no rows, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(PassportContentProvider.getUri(app.getPackageName(), 0), null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void negativeLogoutFromMsiTellsItsCallerAndReportsWhoAskedForIt() throws Exception {
        // Logs in first, so there is a session to end.
        logIn();
        List<Object> told = new CopyOnWriteArrayList<>();
        // A mini-program page's session ended: MSI's user centre logs the user out for it.
        MSIUsrCenter.getInstance().negativeLogout(null, "biz-1", "pages/order", new ICustomCallback<Object>() {
            public void onSuccess(Object data) { told.add("success"); }
            public void onFail(int errno, String message) { told.add(errno); }
        });
        // The callback has already been told success when negativeLogout returns, since the list
        // is checked right after the call.
        assertEquals("[success]", told.toString());
        assertFalse(UserCenter.getInstance(app).isLogin());
        assertEquals(UserCenter.LoginEventType.logout, events.get(events.size() - 1).type);
        // The logout report is sent asynchronously, so the test waits for it. Its query must carry
        // type=2, the msi package name and the caller's biz id.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/user/api/v1/user/logoutreport?")));
        String report = server.requests().stream().filter(r -> r.startsWith("/user/api/v1/user/logoutreport?")).findFirst().get();
        assertTrue(report, report.contains("type=2") && report.contains("com.meituan.msi") && report.contains("biz-1"));
    }

    @Test
    public void rememberedAccountIsOfferedAgainAndLogsInThroughItsPasswordLogin() throws Exception {
        // Logging in and then out leaves the account remembered for the next login page.
        User user = logIn();
        PassportManager.getInstance().logout(app);

        LoginActivity activity = openLoginPage();
        // With a remembered account, the login page opens on the recommend list.
        View list = page(activity, MultipleRecommendFragment.class).getView();
        RecyclerView rows = list.findViewById(R.id.passport_recommend_recyclerView);
        // The RecyclerView is measured and laid out by hand at 1080 by 1920, so its rows are
        // created; without a layout, getChildAt(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Tapping the row's login button opens the single-account recommend page.
        rows.getChildAt(0).findViewById(R.id.multiple_recommend_login_btn).performClick();
        View recommend = page(activity, RecommendLoginFragment.class).getView();
        // That page shows the remembered user's name.
        assertEquals(user.username, ((TextView) recommend.findViewById(R.id.passport_recommend_name)).getText().toString());
        // Its login button leads to the password page, with the remembered number already filled
        // in.
        recommend.findViewById(R.id.passport_recommend_login).performClick();
        View page = page(activity, AccountLoginFragment.class).getView();
        assertEquals(MOBILE, ((PassportMobileInputViewV2) page.findViewById(R.id.passport_mobile_input)).getPhoneNumber());
        editText(page.findViewById(R.id.passport_password_input)).setText("right-pass");
        page.findViewById(R.id.passport_privacy_checkbox).performClick();
        page.findViewById(R.id.passport_login_btn).performClick();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        // The same user id comes back as before the logout.
        assertEquals(user.id, UserCenter.getInstance(app).getUserId());
    }

    @Test
    public void loginConfigVersionPushedOverPikeIsFetchedAndDecidesTheLoginWays() throws Exception {
        // The user opens the login page: the app comes to the foreground and passport's Pike
        // client joins its channel; the service pushes a new config version there.
        openLoginPage();
        // Matches a Pike server that has received a frame naming the config change channel, which
        // shows that passport's client joined it.
        java.util.function.Predicate<LocalPikeServer> compass = pike -> pike.received().stream()
                .anyMatch(packet -> String.valueOf(packet.body).contains("account_config_change_notify"));
        // The config fetched on coming to the foreground (the first start only) is answered first.
        LoginDynamicConfigUtil config = LoginDynamicConfigUtil.getInstance();
        // Waits for both the channel join and a config version from the foreground fetch, so the
        // count below starts from a settled state.
        waitFor(() -> PIKES.stream().anyMatch(compass) && config.getVersion() != null);
        // The number of config fetches so far, used to show that the push causes exactly one more.
        long fetches = server.requests().stream().filter(r -> r.startsWith("/api/v1/account/compass?")).count();
        // The login types the next config fetch will return.
        server.setLoginTypes("account_login", "china_mobile_onekey_login");
        // Pushes a new version on the server that holds the join; passport answers by fetching the
        // config again.
        PIKES.stream().filter(compass).findFirst().get().push("m1", "version-2");
        // Waits until the fetched types take effect: account login on, and the type left out of
        // the list off.
        waitFor(() -> config.enableLogin("account_login") && !config.enableLogin("wechat_login"));
        assertTrue(config.enableLogin("china_mobile_onekey_login"));
        assertFalse(config.enableLogin("wechat_login"));
        assertFalse(config.enableLogin("china_unicom_onekey_login"));
        // Exactly one extra config fetch came from the push.
        assertEquals(fetches + 1, server.requests().stream().filter(r -> r.startsWith("/api/v1/account/compass?")).count());
    }

    @Test
    public void retrievePasswordOpensTheWebPageWithPhoneAndCountryCode() {
        LoginActivity activity = openLoginPage();
        page(activity, MobileIndexFragment.class).getView().findViewById(R.id.passport_switch_login).performClick();
        View page = page(activity, AccountLoginFragment.class).getView();
        editText(page.findViewById(R.id.passport_mobile_input)).setText(MOBILE);
        // Tapping retrieve password with a typed number starts the retrieve activity.
        page.findViewById(R.id.passport_retrieve_password).performClick();
        Intent start = recorded(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(RetrievePassportActivity.class.getName(), start.getComponent().getClassName());
        // The started intent is used to build and set up the retrieve activity itself.
        RetrievePassportActivity retrieve = Robolectric.buildActivity(RetrievePassportActivity.class, start).setup().get();
        // The retrieve activity starts a web page at once; that page's url parameter carries the
        // typed number and the country code.
        Intent web = recorded(() -> shadowOf(retrieve).getNextStartedActivity());
        String url = web.getData().getQueryParameter("url");
        assertTrue(url, url.startsWith("https://passport.example/user/retrieve-password"));
        assertTrue(url, url.contains(MOBILE));
        assertTrue(url, url.contains("86"));
        // Once it has handed off to the web page, the retrieve activity finishes.
        assertTrue(retrieve.isFinishing());
    }

    @Test
    public void switchAccountPageSwitchesBackToTheAccountLeftWithItsTicket() throws Exception {
        // The first account is logged in, and a second account is added on the server.
        User first = logIn();
        server.addAccount("13900003333", "second-pass");
        // Still signed in, the user opens the login page and logs in to another account.
        LoginActivity remembered = openLoginPage();
        // The other-login-type entry on the recommend list starts a new login page.
        page(remembered, MultipleRecommendFragment.class).getView().findViewById(R.id.layout_other_login_type).performClick();
        // That page is built from the started intent and used to log in the second account with
        // its own password.
        passwordLogin(Robolectric.buildActivity(LoginActivity.class, recorded(() -> shadowOf(remembered).getNextStartedActivity())).setup().get(), "13900003333", "second-pass");
        // Waits until the current user id is no longer the first account's.
        waitFor(() -> UserCenter.getInstance(app).getUserId() != first.id);
        User second = UserCenter.getInstance(app).getUser();
        // The service gives the account left a ticket to switch back with.
        waitFor(() -> ExchangeableUserManager.getInstance().getExchangeableUsers().stream().anyMatch(u -> u.userId == first.id && u.ticket != null));

        // The page bridge lists both accounts, with the current one first.
        JSONArray list = callPage("meituan.changeUserWithGetList", "{}").getJSONArray("userList");
        assertEquals(list.toString(), 2, list.length());
        assertEquals(second.id, list.getJSONObject(0).getLong("userId"));
        assertTrue(list.getJSONObject(0).getBoolean("isCurrentUser"));
        assertEquals(first.id, list.getJSONObject(1).getLong("userId"));
        // The earlier account can be switched to, because it holds a ticket.
        assertTrue(list.getJSONObject(1).getBoolean("canChange"));

        // Switching by user id logs the first account in again and fires a login event.
        JSONObject switched = callPage("meituan.changeUserWithLogin", "{\"userId\":" + first.id + "}");
        assertEquals(switched.toString(), first.id, switched.getLong("userId"));
        assertEquals(first.id, UserCenter.getInstance(app).getUserId());
        assertEquals(UserCenter.LoginEventType.login, events.get(events.size() - 1).type);
        // A ticket serves once.
        JSONObject again = callPage("meituan.changeUserWithLogin", "{\"userId\":" + first.id + "}");
        // The bridge reports the spent ticket with status fail in its answer.
        assertEquals(again.toString(), "fail", again.getString("status"));
    }

    @Test
    public void webPageGetsAndUpdatesTheCurrentUserOnlyWhileLoggedIn() throws Exception {
        User user = logIn();
        // While logged in, the ticket call returns the user id and that user's login auth ticket.
        JSONObject answer = callPage("meituan.getLoginAuthTicket", "{}");
        assertEquals(user.id, answer.getLong("userId"));
        assertEquals(user.loginAuthTicket, answer.getString("loginAuthTicket"));
        // The account page renames the user: the app's other parts read the new name.
        assertEquals("success", callPage("meituan.updateUserInfo", "{\"username\":\"renamed\"}").getString("status"));
        // The provider's row holds the user as JSON, and it now carries the new name.
        assertTrue(providedUser(), providedUser().contains("\"username\":\"renamed\""));
        // A rename fires an update event, not a login event.
        assertEquals(UserCenter.LoginEventType.update, events.get(events.size() - 1).type);

        PassportManager.getInstance().logout(app);
        // After logout, both page calls answer with status fail.
        assertEquals("fail", callPage("meituan.getLoginAuthTicket", "{}").getString("status"));
        assertEquals("fail", callPage("meituan.updateUserInfo", "{\"username\":\"x\"}").getString("status"));
    }

    /**
     * With the platform's app installed, the login page's one third-party button opens the
     * sign-in page, whose answer goes back to the login page.
     */
    private LoginActivity thirdPartySignIn(String platformApp) throws Exception {
        PackageInfo platform = new PackageInfo();
        platform.packageName = platformApp;
        // Installing a package under that name makes the platform count as installed, so its
        // button appears.
        shadowOf(app.getPackageManager()).installPackage(platform);
        LoginActivity activity = openLoginPage();
        View page = page(activity, MobileIndexFragment.class).getView();
        // Ticks the privacy agreement before the third-party button is tapped.
        page.findViewById(R.id.passport_privacy_checkbox).performClick();
        ViewGroup thirdLogins = page.findViewById(R.id.passport_third_login_container);
        // Exactly one third-party button must show, so child 0 is the platform's own button.
        assertEquals(1, thirdLogins.getChildCount());
        thirdLogins.getChildAt(0).performClick();

        // The click starts the sign-in page for a result; its intent is used to build that page.
        Intent signIn = recorded(() -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        OAuthLoginActivity signInPage = Robolectric.buildActivity(OAuthLoginActivity.class, signIn).setup().get();
        // Waits until the sign-in page finishes, by which point its result is set.
        waitFor(signInPage::isFinishing);
        recorded(() -> {
            // Hands the page's result code and intent back to the login page, as the framework
            // would on return.
            shadowOf(activity).receiveResult(signIn, shadowOf(signInPage).getResultCode(), shadowOf(signInPage).getResultIntent());
            return null;
        });
        return activity;
    }

    private LoginActivity qqSignIn() throws Exception {
        // The app holds no QQ app id (its props leave it empty): the run gives its own.
        PassportPlugins.getInstance().registerOAuthHook(new OAuthHook() {
            // Registered before the sign-in starts, so the sign-in page reads this id.
            public String getQQAppId() { return "run-qq-app"; }
        });
        return thirdPartySignIn("com.tencent.mobileqq");
    }

    @Test
    public void weChatButtonTellsTheUserWeChatSignInFailedAndLogsNoOneIn() throws Exception {
        // No WeChat sign-in is set up in the app (no WeChat app id): the sign-in page refuses.
        LoginActivity activity = thirdPartySignIn("com.tencent.mm");
        // Runs pending main-looper work, so the error message is on screen before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.passport_index_wechat_error)));
        assertFalse(UserCenter.getInstance(app).isLogin());
        // No oauth login request reached the server.
        assertTrue(server.requests().toString(), server.requests().stream().noneMatch(r -> r.startsWith("/api/v1/open/oauthlogin?")));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly. It returns true on the first match and false when no view matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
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

    @Test
    public void qqButtonSignsInThroughQqAndLogsThatAccountIn() throws Exception {
        qqSignIn();
        waitFor(() -> UserCenter.getInstance(app).isLogin());
        User user = UserCenter.getInstance(app).getUser();
        assertTrue(user.id > 0);
        // A third-party account carries no phone number.
        assertNull(user.mobile);
        assertEquals(UserCenter.LoginEventType.login, events.get(events.size() - 1).type);
        // The oauth login request carries the platform's type.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("/api/v1/open/oauthlogin?") && r.contains("type=tencent")));
    }

    @Test
    public void qqAccountWithoutPhoneBindsOneOnTheBindPageAndIsLoggedIn() throws Exception {
        // The server now requires a phone, so the third-party sign-in does not log in and the
        // login page opens the bind page instead.
        server.setPhoneRequired(true);
        LoginActivity login = qqSignIn();
        // Waits until the login page has started an activity for a result.
        waitFor(() -> recorded(() -> shadowOf(login).peekNextStartedActivityForResult()) != null);
        assertFalse(UserCenter.getInstance(app).isLogin());
        ShadowActivity.IntentForResult bind = recorded(() -> shadowOf(login).getNextStartedActivityForResult());
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind.intent).setup().get();
        // Runs pending main-looper work, so the bind page's first fragment is in place.
        shadowOf(Looper.getMainLooper()).idle();
        String mobile = "13700004444";
        View index = fragment(activity, BindPhoneMobileIndexFragment.class).getView();
        editText(index.findViewById(R.id.bind_phone_input)).setText(mobile);
        // Asking for a code moves the bind flow to the code page.
        index.findViewById(R.id.bind_phone_get_dynamic_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View code = fragment(activity, DynamicBindPhoneFragment.class).getView();
        // Waits until the server has issued a code for this number.
        waitFor(() -> server.lastCode(mobile) != null);
        // Entering the code binds the phone and logs the user in; the bind page then finishes with
        // RESULT_OK.
        editText(code.findViewById(R.id.input_dynamic_code)).setText(server.lastCode(mobile));
        waitFor(activity::isFinishing);
        assertEquals(mobile, UserCenter.getInstance(app).getUser().mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        recorded(() -> {
            // Returning the bind page's result to the login page makes the login page finish.
            shadowOf(login).receiveResult(bind.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            return null;
        });
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindPageBindsThePhoneGoneBackToAfterAskingACodeForAnother() throws Exception {
        server.setPhoneRequired(true);
        LoginActivity login = qqSignIn();
        waitFor(() -> recorded(() -> shadowOf(login).peekNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult bind = recorded(() -> shadowOf(login).getNextStartedActivityForResult());
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind.intent).setup().get();
        String mobile = "13700006666";
        // The first number, then another, then the first again: the code entered at the end must
        // bind the number chosen last.
        String[] phones = {mobile, "13700007777", mobile};
        for (int i = 0; i < phones.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The phone page is looked up again each round, since going back can give a new
            // fragment view.
            View index = fragment(activity, BindPhoneMobileIndexFragment.class).getView();
            editText(index.findViewById(R.id.bind_phone_input)).setText(phones[i]);
            index.findViewById(R.id.bind_phone_get_dynamic_btn).performClick();
            // Each round sends one more code; i + 1 is the count expected after round i, for
            // example 2 after the second round.
            long sent = i + 1;
            waitFor(() -> server.requests().stream().filter(r -> r.startsWith("/api/v1/verify/sendsms?")).count() == sent);
            // Goes back after every round but the last, so the last code page stays open.
            if (i < phones.length - 1) {
                // Back to the phone page, leaving through the quit dialog when it comes up.
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                DialogFragment quit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("quitAlertDialog");
                // The quit dialog does not always appear; when it is showing, reject closes it and
                // the flow returns to the phone page.
                if (quit != null && quit.isAdded()) {
                    quit.getDialog().findViewById(R.id.passport_dialog_reject).performClick();
                }
            }
        }
        View code = fragment(activity, DynamicBindPhoneFragment.class).getView();
        // The code of the last number asked for, which is also the first.
        editText(code.findViewById(R.id.input_dynamic_code)).setText(server.lastCode(mobile));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(mobile, UserCenter.getInstance(app).getUser().mobile);
    }

    @Test
    public void changePhoneReminderShowsTheMaskedPhoneUntilTheUserChooses() throws Exception {
        logIn();
        List<String> answers = new CopyOnWriteArrayList<>();
        PassportBaseCallback<String, ApiException> callback = new PassportBaseCallback<String, ApiException>() {
            public void onSuccess(String result) { answers.add(result); }
            public void onFail(ApiException error) { answers.add("fail " + error.code); }
        };
        // The first answer is the check JSON: the window is to be shown, with the masked phone.
        ChangeMobileWindowManager.getInstance().shouldShowWindowSync(callback);
        JSONObject check = new JSONObject(answers.get(0));
        assertTrue(check.getBoolean("showWindow"));
        assertEquals("138****1111", check.getString("maskMobile"));
        // Choosing to keep the phone is reported to the server as choice=3.
        ChangeMobileWindowManager.getInstance().clickBtn(ChangeMobileWindowManager.Choise.STILL_USE, callback);
        // The answer to the choice arrives asynchronously, as the second entry.
        waitFor(() -> answers.size() == 2);
        assertEquals(0, new JSONObject(answers.get(1)).getInt("code"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/v1/open/changemobilewindow?") && r.contains("choice=3")));
        // After the choice, the check says the window is no longer to be shown.
        ChangeMobileWindowManager.getInstance().shouldShowWindowSync(callback);
        assertFalse(new JSONObject(answers.get(2)).getBoolean("showWindow"));
    }

    /**
     * Returns the first fragment of the given type among the activity's fragments and one level of
     * their children. Deeper fragments are not found; when nothing matches, an AssertionError
     * lists the top-level fragments.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }
}
