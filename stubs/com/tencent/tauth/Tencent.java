/*
 * Stand-in for the QQ SDK's entry (the QQ SDK is not served by any registry). Sharing to QQ or
 * Qzone needs the QQ app; the stand-in reports it present only when the app is installed.
 * Sign-in is a service that is not rebuilt: login answers for "the QQ account of this device"
 * (an openid kept per app id), with the token "qq:" + openid, which the sign-in stand-in server
 * takes as that account's authorisation; without the QQ app it answers an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String TOKEN_PREFIX = "qq:";
    public static final int ERROR_NO_QQ = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() || context == null ? null : new Tencent(appId, context);
    }

    /**
     * Answers the listener on the main thread: the openid, access_token and expires_in of the
     * device's QQ account, or an error when the QQ app is absent.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!installed(context)) {
                listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed", null));
                return;
            }
            SharedPreferences accounts = context.getSharedPreferences("tencent_standin", Context.MODE_PRIVATE);
            String openId = accounts.getString(appId, null);
            if (openId == null) {
                openId = UUID.randomUUID().toString().replace("-", "");
                accounts.edit().putString(appId, openId).apply();
            }
            try {
                listener.onComplete(new JSONObject().put("openid", openId)
                        .put("access_token", TOKEN_PREFIX + openId).put("expires_in", 7776000));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
        return 0;
    }

    private static boolean installed(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportShareToQQ(Context context) {
        return installed(context);
    }

    public static boolean isSupportPushToQZone(Context context) {
        return installed(context);
    }
}
