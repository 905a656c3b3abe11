package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.sdk.pike.PikeSdk;
import com.dianping.sdk.pike.service.LocalPikeServer;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.base.standin.SignInServer;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.pojo.RecommendBean;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the passport tests share: the app starts (MainApplication, the desk, consent) and its
 * passport launch tasks set passport up against the sign-in stand-in server; the login action
 * opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (instrumentedPackages sets it apart): the app's start runs once per process.
@Config(instrumentedPackages = "com.meituan.passport.retrieve")
public abstract class PassportTestBase {
    static final String MOBILE = "13800001111";

    Application app;
    SignInServer server;
    final List<UserCenter.LoginEvent> events = new CopyOnWriteArrayList<>();
    /** The Pike servers the app's Pike clients reach (made once per sandbox, as the start runs once). */
    static final List<LocalPikeServer> PIKES = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = new SignInServer();
        server.addAccount(MOBILE, "right-pass");
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        System.setProperty(EncryptionUtils.PROPERTY_PUBLIC_KEY, server.publicKey());
        app = RuntimeEnvironment.getApplication();
        prepareDevice();
        PikeSdk.setTransportFactory(() -> {
            LocalPikeServer pike = new LocalPikeServer();
            PIKES.add(pike);
            return pike;
        });
        // The app starts as the launcher starts it: the desk opens, the user agrees to the privacy
        // terms, and the launch tasks (the first time in this sandbox) set passport up.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserCenter.getInstance(app).loginEventObservable().subscribe(events::add);
    }

    /** Sets the device up before the app starts (nothing here). */
    void prepareDevice() {
    }

    @After
    public void stopServer() throws Exception {
        // UserCenter lives as long as the process: each test starts signed out.
        UserCenter.getInstance(app).negativeLogout();
        for (RecommendBean remembered : RecommendUserManager.getInstance().getUserList()) {
            RecommendUserManager.getInstance().deleteUser(remembered.userId);
        }
        for (com.meituan.passport.pojo.ExchangeableUser switchable : ExchangeableUserManager.getInstance().getExchangeableUsers()) {
            ExchangeableUserManager.getInstance().deleteExchangeableUser(switchable.userId);
        }
        PikeSdk.setTransportFactory(null);
        System.clearProperty(ServerSetting.PROPERTY);
        System.clearProperty(EncryptionUtils.PROPERTY_PUBLIC_KEY);
        server.close();
    }

    LoginActivity openLoginPage() {
        Intent intent = new Intent(UserCenter.ACTION_LOGIN).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T page(LoginActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The web page calls the JS bridge method with args (JSON) from its own page; answers are collected. */
    static void startPageCall(String method, String args, List<JSONObject> answers) throws Exception {
        List<BaseJsHandler> handlers = ServiceLoader.loadServices(BaseJsHandler.class, method);
        assertEquals(1, handlers.size());
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonAppStart.callFromWebPage(handlers.get(0), page, args, answers::add);
    }

    static JSONObject callPage(String method, String args) throws Exception {
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        startPageCall(method, args, answers);
        waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
