package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.webkit.WebView;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titansadapter.AbstractJSBPerformer;

import java.util.Map;

/**
 * Sets up the web container for the app: the app's part of the user agent, its id, the
 * environment that bridge functions read (user, city, location...) and the performer of the
 * built-in bridge functions.
 */
public final class KNBWebManager {

    private static volatile IEnvironment environment;
    private static volatile KNBInitCallback initCallback;
    private static volatile String appUA;

    private KNBWebManager() {
    }

    /**
     * The values the web container reads from the app.
     */
    public interface IEnvironment {
        String getDeviceLevel();

        String getLat();

        String getLng();

        boolean geolocationEnable();

        Map<String, String> getAppInfoExtras();

        String getChannel();

        String getCityId();

        String getCityName();

        String getDeviceId();

        String getFingerprint();

        String getIMEI();

        String getKNBAppId();

        String getLocateCityId();

        String getLocateCityName();

        String getMac();

        String getUUID();

        String getUserId();

        String getUserToken();

        String getWebviewUri();
    }

    /**
     * The app's white lists of the web container.
     */
    public interface IWhiteSet {
    }

    /**
     * The app's settings of the web container.
     */
    public interface ISetting {
    }

    public static void init(Context context, IWhiteSet whiteSet, ISetting setting, AbstractJSBPerformer performer,
                            String ua, int catAppId, IEnvironment env) {
        init(context, performer, ua, catAppId, env, null);
    }

    /**
     * Without a performer, the init callback is kept for the first bridge call to finish the setup.
     */
    public static void init(Context context, AbstractJSBPerformer performer, String ua, int catAppId,
                            IEnvironment env, KNBInitCallback callback) {
        appUA = ua;
        environment = env;
        if (performer != null) {
            BridgeManager.setJSBPerformer(performer);
        }
        initCallback = callback;
    }

    public static IEnvironment getEnvironment() {
        return environment;
    }

    public static String getAppUA() {
        return appUA;
    }

    public static KNBInitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(KNBInitCallback callback) {
        initCallback = callback;
    }

    public static void enableDebugMode(boolean enable) {
        try {
            WebView.setWebContentsDebuggingEnabled(enable);
        } catch (Throwable ignored) {
            // no WebView in this process
        }
    }
}
