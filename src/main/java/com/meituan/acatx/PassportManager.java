/*
 * Process-wide singleton over UserCenter that keeps a JSON credential record (accountType, userId,
 * accessToken) in MSI shared storage under one key. init subscribes once to UserCenter login
 * events: a login event writes the record, a logout event removes it, and a cancel event changes
 * nothing. Login is started through an intent action limited to this app's package. The query
 * methods turn exceptions into false or an empty string, so callers never handle errors.
 */
package com.meituan.acatx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msi.MSI;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passport 登录编排。管理登录状态、登录入口、MSI 交叉层凭证同步。
 */
public class PassportManager {

    private static final String TAG = "PassportManager";
    private static final String MSI_KEY_USER_INFO = "catdesk.userInfo";

    /**
     * volatile is what makes the double-checked locking in getInstance sound: a thread that sees a
     * non-null value also sees a fully built object.
     */
    private static volatile PassportManager sInstance;

    /** 是否已初始化 */
    private boolean mInitialized;

    /** 登录事件订阅句柄 */
    private Subscription mLoginEventSubscription;

    private PassportManager() {
    }

    /**
     * The lock is taken only while the instance is still null. The second null check inside it
     * stops two racing threads from each creating one.
     */
    public static PassportManager getInstance() {
        if (sInstance == null) {
            synchronized (PassportManager.class) {
                if (sInstance == null) {
                    sInstance = new PassportManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /** 初始化并订阅登录事件 */
    public void init(Context context) {
        // The flag is set before subscribing, so a failed subscription is not retried, and
        // isInitialized still reports true.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        observeLoginEvent(context);
    }

    // ------------------------------------------------------------------
    // 登录事件订阅
    // ------------------------------------------------------------------

    private void observeLoginEvent(Context context) {
        try {
            // Events are subscribed on the io scheduler and delivered on the main thread, so
            // handleLoginEvent and the MSI writes run there. A stream error reaches the empty
            // handler and ends the subscription.
            mLoginEventSubscription = UserCenter.getInstance(context)
                    .loginEventObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoginCallbackAdapter(this, context), throwable -> {
                        // 流错误不致命，忽略
                    });
        } catch (Exception ignored) {
            // 订阅失败不影响应用启动
        }
    }

    /** 处理登录事件：登录时同步 MSI storage，登出时清理 */
    private void handleLoginEvent(Context context, UserCenter.LoginEvent event) {
        // Only login and logout touch storage. Cancel and any other type leave the stored record
        // as it is.
        switch (event.type) {
            case login:
                syncToMsiStorage(context);
                break;
            case logout:
                clearMsiStorage();
                break;
            case cancel:
                break;
            default:
                break;
        }
    }
    // ------------------------------------------------------------------
    // 登录入口
    // ------------------------------------------------------------------

    /**
     * 已登录时同步 MSI storage。
     */
    public void ensureMsiStorageSynced(Context context) {
        // When logged out, nothing is written, and any existing record stays in place.
        if (isLoggedIn(context)) {
            syncToMsiStorage(context);
        }
    }

    /**
     * Mock 模式下将给定的 userId / token 写入 MSI storage。
     */
    public void ensureMsiStorageSyncedMock(String userId, String token) {
        // Same record shape as syncToMsiStorage, but built from the given values, with null turned
        // into an empty string.
        try {
            JSONObject user = new JSONObject();
            user.put("accountType", "passport");
            user.put("userId", userId == null ? "" : userId);
            user.put("accessToken", token == null ? "" : token);
            MSI.setSharedStorage(MSI_KEY_USER_INFO, user.toString());
        } catch (Exception ignored) {
            // ignored
        }
    }

    /** 通过登录 action 启动登录页 */
    public void startLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // setPackage limits resolution to this app's own components. A failure such as a
            // missing matching activity is swallowed, and no login screen appears.
            Intent intent = new Intent("com.meituan.android.intent.action.login");
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /** 带 requestCode 的登录启动 */
    public void startLoginForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            // The same package-limited login intent as startLogin, started for a result so the
            // caller's onActivityResult receives requestCode.
            Intent intent = new Intent("com.meituan.android.intent.action.login");
            intent.setPackage(activity.getPackageName());
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /** 登出 */
    public void logout(Context context) {
        try {
            // clearMsiStorage runs only if positiveLogout returns normally. If logout throws, the
            // stored record is kept.
            UserCenter.getInstance(context).positiveLogout();
            clearMsiStorage();
        } catch (Exception ignored) {
            // ignored
        }
    }

    // ------------------------------------------------------------------
    // 用户信息查询
    // ------------------------------------------------------------------

    /** 当前是否已登录 */
    public boolean isLoggedIn(Context context) {
        try {
            // Any exception from UserCenter is reported as logged out.
            return UserCenter.getInstance(context).isLogin();
        } catch (Exception e) {
            return false;
        }
    }

    /** 获取当前登录用户的 userId。未登录或异常时返回空串。 */
    public String getUserId(Context context) {
        try {
            User user = UserCenter.getInstance(context).getUser();
            // Only a positive id counts. For example, an id of 0 gives an empty string, just as no
            // user does.
            if (user != null && user.id > 0) {
                return String.valueOf(user.id);
            }
        } catch (Exception e) {
            // 忽略
        }
        return "";
    }

    /** 获取当前登录用户的昵称。未登录或异常时返回空串。 */
    public String getNickName(Context context) {
        try {
            User user = UserCenter.getInstance(context).getUser();
            if (user != null && !TextUtils.isEmpty(user.username)) {
                return user.username;
            }
        } catch (Exception e) {
            // 忽略
        }
        return "";
    }

    /** 获取当前登录用户的 token。未登录或异常时返回空串。 */
    public String getToken(Context context) {
        try {
            User user = UserCenter.getInstance(context).getUser();
            if (user != null && !TextUtils.isEmpty(user.token)) {
                return user.token;
            }
        } catch (Exception e) {
            // 忽略
        }
        return "";
    }

    // ------------------------------------------------------------------
    // MSI 交叉层凭证同步
    // ------------------------------------------------------------------

    /**
     * 将当前登录凭证（accountType/userId/accessToken）写入 MSI 共享 storage（key: catdesk.userInfo）。
     */
    public void syncToMsiStorage(Context context) {
        try {
            // When logged out, a record with empty userId and accessToken is written rather than
            // the key being removed.
            String userId = getUserId(context);
            String token = getToken(context);
            JSONObject user = new JSONObject();
            user.put("accountType", "passport");
            user.put("userId", userId == null ? "" : userId);
            user.put("accessToken", token == null ? "" : token);
            MSI.setSharedStorage(MSI_KEY_USER_INFO, user.toString());
        } catch (Exception ignored) {
            // ignored
        }
    }

    /** 登出时清理 MSI storage */
    private void clearMsiStorage() {
        try {
            MSI.removeSharedStorage(MSI_KEY_USER_INFO);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /** LoginEvent 分发转发，由 LoginCallbackAdapter 调用 */
    public static void dispatchLoginEvent(PassportManager manager, Context context, UserCenter.LoginEvent event) {
        // Static bridge that lets LoginCallbackAdapter reach the private handleLoginEvent on a
        // given instance.
        manager.handleLoginEvent(context, event);
    }
}
