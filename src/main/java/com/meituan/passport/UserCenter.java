package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The signed-in user of the app. It keeps the user across restarts, and tells subscribers of
 * loginEventObservable about each login, logout, cancelled login and update, and other processes
 * through PassportContentProvider.
 */
public class UserCenter {
    public static final String ACTION_LOGIN = "com.meituan.android.intent.action.login";
    private static final String PREFS = "passport_user";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN_TYPE = "login_type";
    /** Logout types reported to the service. */
    public static final int LOGOUT_TYPE_POSITIVE = 1;
    public static final int LOGOUT_TYPE_NEGATIVE = 2;

    private static volatile UserCenter sInstance;

    private final Context context;
    private final SharedPreferences prefs;
    private final PublishSubject<LoginEvent> loginEvents = PublishSubject.create();
    private final long passportInitTime = SystemClock.elapsedRealtime();
    private volatile User user;
    private volatile int loginType;

    public enum LoginEventType {
        login, logout, cancel, update
    }

    public static class LoginEvent {
        public final LoginEventType type;
        public final User user;

        public LoginEvent(LoginEventType type, User user) {
            this.type = type;
            this.user = user;
        }

        @Override
        public String toString() {
            return "LoginEvent{type=" + type + ", user=" + user + '}';
        }
    }

    private UserCenter(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        user = readUser();
        loginType = prefs.getInt(KEY_LOGIN_TYPE, -1);
    }

    public static UserCenter getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (UserCenter.class) {
                if (sInstance == null) {
                    sInstance = new UserCenter(context);
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private User readUser() {
        String json = prefs.getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveUser(@Nullable User newUser) {
        user = newUser;
        SharedPreferences.Editor editor = prefs.edit();
        if (newUser == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(newUser));
        }
        editor.putInt(KEY_LOGIN_TYPE, loginType).apply();
        PassportContentProvider.notifyUserChanged(context);
    }

    public Observable<LoginEvent> loginEventObservable() {
        return loginEvents.asObservable();
    }

    @Nullable
    public User getUser() {
        return user;
    }

    /**
     * True with a user that has an id and a token.
     */
    public boolean isLogin() {
        User u = user;
        return u != null && u.id > 0 && !TextUtils.isEmpty(u.token);
    }

    public long getUserId() {
        User u = user;
        return u == null ? -1 : u.id;
    }

    @Nullable
    public String getToken() {
        User u = user;
        return u == null ? null : u.token;
    }

    /**
     * How the current user logged in (the type given to loginSuccess), -1 when nobody has.
     */
    public int getLoginType() {
        return loginType;
    }

    public long getPassportInitTime() {
        return passportInitTime;
    }

    /**
     * Keeps the user who just logged in and emits a login event, or an update when the same account
     * logged in again. The switch from the account before is reported (it may be switched back to).
     */
    public void loginSuccess(@NonNull User newUser, int type, int createUserApiType) {
        User old = user;
        loginType = type;
        saveUser(newUser);
        RecommendUserManager.getInstance().saveUser(newUser, createUserApiType);
        com.meituan.passport.sso.SSOSharePrefrenceHelper.saveUserAvatarUrl(context, newUser.mobile, newUser.avatarurl);
        boolean same = old != null && old.id == newUser.id;
        com.meituan.passport.utils.ServiceLoaderUtilsBase.reportExChangeLogin(old, newUser);
        loginEvents.onNext(new LoginEvent(same ? LoginEventType.update : LoginEventType.login, newUser));
    }

    /**
     * Keeps a user logged in by another process of the app, without an event of its own.
     */
    public void setMultiProcessUser(User newUser) {
        saveUser(newUser);
    }

    /**
     * Replaces the current user's data (for example a new name or avatar) and emits an update.
     */
    public void updateUser(@NonNull User newUser) {
        saveUser(newUser);
        loginEvents.onNext(new LoginEvent(LoginEventType.update, newUser));
    }

    public void loginCancel() {
        loginEvents.onNext(new LoginEvent(LoginEventType.cancel, null));
    }

    /**
     * The user logs out: the service is told and the user is cleared.
     */
    public void positiveLogout() {
        logout(LOGOUT_TYPE_POSITIVE, null);
    }

    /**
     * The app logs the user out (for example an expired token), with who asked for it.
     */
    public void negativeLogout(@Nullable LogoutInfo logoutInfo, @Nullable ILogoutCallback callback) {
        logout(LOGOUT_TYPE_NEGATIVE, logoutInfo);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void negativeLogout() {
        negativeLogout(null, null);
    }

    private void logout(int type, @Nullable LogoutInfo logoutInfo) {
        User old = user;
        if (old == null) {
            return;
        }
        if (!TextUtils.isEmpty(old.token)) {
            try {
                LoginUtils.reportUserLogoutInfo(old.token, type, logoutInfo);
            } catch (Exception e) {
                // The local logout does not wait for the report.
            }
        }
        loginType = -1;
        saveUser(null);
        loginEvents.onNext(new LoginEvent(LoginEventType.logout, old));
    }

    /**
     * Opens the login page the way the app does: the login action within this package.
     */
    public void startLoginActivity(Context from) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(from.getPackageName());
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
