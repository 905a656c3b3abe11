package com.meituan.passport;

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
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.login.fragment.MultipleRecommendFragment;
import com.meituan.passport.login.fragment.RecommendLoginFragment;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;
import com.meituan.passport.retrieve.RetrievePassportActivity;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.android.paybase.config.PayConfig;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the passport tests share: the app's passport launch tasks set passport up against the
 * sign-in stand-in server, and the login action opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PassportTestBase {
    static final String MOBILE = "13800001111";

    Application app;
    SignInServer server;
    final List<UserCenter.LoginEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = new SignInServer();
        server.addAccount(MOBILE, "right-pass");
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        System.setProperty(EncryptionUtils.PROPERTY_PUBLIC_KEY, server.publicKey());
        app = RuntimeEnvironment.getApplication();
        prepareDevice();
        ContextSingleton.bindInstance(app);
        // The fingerprint launch task (common part) is not in the build yet: its collector is
        // bound here as that task does.
        ThreadPoolConfig.bindInstance(new DeviceInfoCollector(app, new DeviceProvider() {
            public JarvisInternals getCachedLocation() { return null; }
            public String key() { return ""; }
            public String getChannel() { return "test"; }
            public String getUUID() { return "uuid-1"; }
            public String getPushToken() { return ""; }
            public String getMagicNumber() { return ""; }
            public String business() { return "DP"; }
            public String dpid() { return "DP"; }
            public String source() { return "DP"; }
            public long serverCurrentTimeMillions() { return System.currentTimeMillis(); }
        }));
        new PassportMarkTask().execute(app);
        new PassportOneKeyLoginMarkTask().execute(app);
        new PassportOAuthLoginMarkTask().execute(app);
        UserCenter.getInstance(app).loginEventObservable().subscribe(events::add);
    }

    /** Sets the device up before the launch tasks run (none here). */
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
        JsBean bean = new JsBean();
        bean.argsJson = new JSONObject(args);
        handlers.get(0).init(new JsHost() {
            public Activity getActivity() { return page; }
            public Context getContext() { return page; }
            public void loadJs(String js) { }
            public void publish(String event) { }
            public JSONObject getResult() { return null; }
            public void getCapture(String query, CaptureJsHandler.BitmapCallbackListener listener) { }
        }, bean, answers::add, JsHandler.Source.WEB);
        handlers.get(0).doExec();
    }

    static JSONObject callPage(String method, String args) throws Exception {
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        startPageCall(method, args, answers);
        waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
