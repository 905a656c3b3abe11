package com.meituan.passport;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.meituan.passport.pojo.User;

/**
 * Tells the app's other processes what the login page did, by broadcasts within the package.
 */
public class PassportContentProviderUtils {
    public static final String ACTION_LOGIN_RESULT = "com.meituan.passport.action.login.result";
    public static final String ACTION_MAIN_PROCESS_LOGIN = "com.meituan.passport.action.main.process.login";

    public static void notifyLoginResultOk(Context context, String packageName) {
        send(context, new Intent(ACTION_LOGIN_RESULT).putExtra("result", "ok"), packageName);
    }

    public static void notifyLoginResultCancel(Context context, String packageName) {
        send(context, new Intent(ACTION_LOGIN_RESULT).putExtra("result", "cancel"), packageName);
    }

    /**
     * Asks the main process to log in the user that another process signed in.
     */
    public static void notifyMainProcessLogin(Context context, User user) {
        send(context, new Intent(ACTION_MAIN_PROCESS_LOGIN).putExtra("user", new Gson().toJson(user)), context.getPackageName());
    }

    private static void send(Context context, Intent intent, String packageName) {
        if (context != null) {
            context.sendBroadcast(intent.setPackage(packageName));
        }
    }

    /**
     * Handles ACTION_MAIN_PROCESS_LOGIN in the main process.
     */
    public static void onMainProcessLogin(Context context, Intent intent) {
        User user = new Gson().fromJson(intent.getStringExtra("user"), User.class);
        if (user != null) {
            UserCenter.getInstance(context).loginSuccess(user, 300, 0);
        }
    }
}
