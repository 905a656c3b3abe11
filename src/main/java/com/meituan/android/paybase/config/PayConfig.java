package com.meituan.android.paybase.config;

import android.content.Context;
import android.text.TextUtils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.meituan.android.common.ServerSetting;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.paybase.login.LoginCallback;
import com.meituan.android.paybase.login.LoginProvider;
import com.meituan.android.paykeqing.PaykeqingSdk;
import com.meituan.android.privacy.locate.MtLocationCache;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mark.ability.fingerprint.FingerprintMarkTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.passport.UserCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay code's view of the app: the app's shared environment (Mark) for the user, city, uuid and
 * channel, and the sign-in state for login. The pay server's address is the app's server setting
 * ({@link ServerSetting}), so that a run can point it at a local server.
 */
public final class PayConfig implements ConfigProvider, LoginProvider, PaykeqingSdk.SdkHost {
    private static final PayConfig INSTANCE = new PayConfig();
    private final Map<ConfigKey, Integer> configMap = new HashMap<>();
    private rx.Subscription loginSubscription;
    private PaykeqingSdk.ConfigUpdateListener configListener;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        return INSTANCE;
    }

    public static ConfigProvider getProvider() {
        return INSTANCE;
    }

    /** Every value is read when asked for; the pay config client starts here, with this as its host. */
    public void init() {
        PaykeqingSdk.init(getContext(), this);
    }

    public Context getContext() {
        return ContextSingleton.getInstance();
    }

    @Override
    public Context getApplicationContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public String getUserId() {
        String userId = Mark.environment().userId();
        return TextUtils.isEmpty(userId) || "0".equals(userId) ? "" : userId;
    }

    @Override
    public String getDeviceId() {
        return getUuid();
    }

    public String getUuid() {
        return Mark.environment().uuid();
    }

    public String getChannel() {
        return Mark.environment().buildChannel();
    }

    public String getCityId() {
        Long cityId = Mark.environment().cityId();
        return cityId == null ? "" : String.valueOf(cityId);
    }

    public String getCity() {
        return Mark.environment().cityName();
    }

    public String getAppName() {
        return Mark.props().payAppName();
    }

    public String getPlatform() {
        return "android";
    }

    public String getHostUrl() {
        return System.getProperty(ServerSetting.PROPERTY, "");
    }

    @Override
    public String getHost() {
        return getHostUrl();
    }

    public String getUserToken() {
        return getToken();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersionName() {
        Context context = getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    @Override
    public String getAppVersion() {
        return getAppVersionName();
    }

    /** Kept for a pay switch of the app's own to call when it changes; none does yet. */
    @Override
    public void setConfigListener(PaykeqingSdk.ConfigUpdateListener listener) {
        configListener = listener;
    }

    /** The last location the app's location cache (privacy part) holds for "pay", or null. */
    public MtLocation getLocation() {
        return MtLocationCache.getInstance().getLastKnownLocation("pay");
    }

    /** The device fingerprint that the launch task set up ("" before it ran). */
    public String getFingerprint() {
        try {
            return FingerprintMarkTask.getFingerprint();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /** Where fingerprint verification is looked up: the app. */
    public Context getFingerprintSource() {
        return getApplicationContext();
    }

    public LoginProvider getAccountLogin() {
        return this;
    }

    @Override
    public String getToken() {
        return Mark.environment().userLoginToken();
    }

    @Override
    public String getAppKey() {
        return Mark.props().appId();
    }

    @Override
    public Map<ConfigKey, ?> getConfigMap() {
        return configMap;
    }

    @Override
    public String getPayUserID() {
        return getUserId();
    }

    public LoginProvider getLoginProvider() {
        return this;
    }

    public LoginProvider getPayProvider() {
        return this;
    }

    @Override
    public boolean isLogin(Context context) {
        return UserCenter.getInstance(context).isLogin();
    }

    @Override
    public void login(Context context) {
        UserCenter.getInstance(context).startLoginActivity(context);
    }

    /** The listener hears every later sign-in and sign-out; a new one replaces the last. */
    @Override
    public synchronized void setLoginStateChangedListener(final LoginCallback listener) {
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        final Context context = getContext();
        if (listener == null || context == null) {
            return;
        }
        loginSubscription = UserCenter.getInstance(context).loginEventObservable()
                .subscribe(event -> listener.onLoginStateChanged(UserCenter.getInstance(context).isLogin()),
                        error -> { });
    }
}
