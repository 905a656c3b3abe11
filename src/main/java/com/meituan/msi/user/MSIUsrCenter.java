/*
 * Keeps a per-process cached copy of the logged-in user, read as JSON from the account content
 * provider, and starts logout requests on the account UserCenter. One lazily created instance
 * registers a content observer on the provider's change URI; each change posts a message to a
 * main-looper handler, which refetches the user, may emit a login, update or logout event on a
 * PublishSubject, and calls every registered listener with the old and new user. Readers go
 * through getUser, isLogin or getToken, which refetch at most once per 2000 ms. destory
 * unregisters the observer and updateUserObserver replaces it.
 */
package com.meituan.msi.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.singleton.ThreadPoolConfig;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.adapter.mtlogin.IMtLogin;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.passport.PassportContentProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.plugins.FingerPrintHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.config.RestAdapterConfig;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 跨进程的用户信息缓存与登出
 */
public class MSIUsrCenter {
    //正常登出失败回调
    private static final int ERROR_CODE_POSITIVE_LOGOUT_FAILED = 20001;
    //被动登出失败回调
    private static final int ERROR_CODE_NEGATIVE_LOGOUT_FAILED = 20002;
    private static final String TAG = "MSIUserCenterImpl";
    /**
     * Gray-scale key checked by removeToken; only when its check passes is the in-memory token
     * cleared.
     */
    private static final String FIX_LOGOUT_CACHE_ISSUE = "1236200_90074453_fix_logout_cache_issue";
    /**
     * Gray-scale key read by getLogoutInfo to choose between the two logout payload shapes.
     */
    public static final String LOGOUT_INFO = "1230200_88698348_logout_info";

    /**
     * Business id given to Privacy.createContentResolver when the constructor creates the
     * resolver.
     */
    public static final String MSI_DEFAULT_BUZ_ID = "msi_default_buzId";

    /**
     * Called from onUserChange on the main looper with the user before and after the refetch;
     * either may be null.
     */
    interface OnUserChangeListener {
        void onUserChange(User olduser, User curUser);
    }

    /**
     * Minimum gap in ms between provider reads made by updateUser. Example: last read at 10000 ms
     * elapsed time, call at 11500 ms gives 1500 < 2000, so the cached user is returned unchanged.
     */
    private static final long USER_UPDATE_INTERVAL_THRESHOLD = 2000;
    /**
     * Elapsed-realtime stamp of the last read made by updateUser; reads triggered by onUserChange
     * do not move it.
     */
    private long lastRefreshUserTime = 0;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    static volatile MSIUsrCenter userCenter;

    /**
     * Replaced only when the provider returns at least one row; an empty result or a failed query
     * leaves the previous value in place.
     */
    private User user;

    /**
     * PublishSubject delivers only events emitted after a subscriber joins; the constructor
     * subscribes UserChangeAction, others use loginEventObservable.
     */
    final PublishSubject<UserCenter.LoginEvent> eventPublishSubject = PublishSubject.create();
    /**
     * Used as a concurrent set: the value is always Boolean.TRUE, adding a listener twice keeps
     * one entry, and onUserChange can iterate while listeners are added or removed.
     */
    private final ConcurrentHashMap<OnUserChangeListener, Object> onUserChangeListeners = new ConcurrentHashMap<OnUserChangeListener, Object>();

    /**
     * Set to null by destory, which uses that to return early on a repeated call.
     */
    private IPCUserObserver userObserver;

    private MtContentResolver contentResolver;

    /**
     * 负责接收IPC通信的Handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Every message, whatever it holds, triggers a refetch, and it runs on the main thread
        // because the handler is bound to the main looper.
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            //用户信息变化通知
            onUserChange();
        }
    };

    private MSIUsrCenter() {
        // Outside the main process the fingerprint and REST adapter hooks are registered first,
        // before the provider is queried below.
        if (!isInMainProcess(ApiPortalGlobalEnv.getContext())) {
            ApiLog.loganLogic("Not InMainProcess Init Passport");
            //非主进程内需要注册帐号的插件
            PassportPlugins.getInstance().registerFingerPrintHook(new FingerPrintHook() {
                @Override
                protected String syncRequestfingerPrint() throws IOException {
                    return ThreadPoolConfig.getInstance().getFingerprint();
                }
            });
            PassportPlugins.getInstance().registerRestAdapterHook(new RestAdapterConfig());
        }
        // The observer posts to the same handler it was created with, so provider changes end in
        // handleMessage.
        userObserver = new IPCUserObserver(handler);
        //注册账户变化的监听
        Context context = ApiPortalGlobalEnv.getContext();
        contentResolver = Privacy.createContentResolver(context, MSI_DEFAULT_BUZ_ID);
        // Change notifications are watched on the URI built with 1, including descendants, while
        // fetchUserFromRemote reads the one built with 0.
        contentResolver.registerContentObserver(PassportContentProvider.getUri(context.getPackageName(), 1),
                true, userObserver);

        //拉取用户信息
        fetchUserFromRemote();

        // 用户登录状态变化事件分发处理
        eventPublishSubject.subscribe(new IMtLogin().new UserChangeAction());
    }

    //从 ContentProvider 获取用户信息
    private void fetchUserFromRemote() {
        Cursor cursor = null;
        Context context = ApiPortalGlobalEnv.getContext();
        try {
            Uri uri = PassportContentProvider.getUri(context.getPackageName(), 0);
            cursor = contentResolver.query(uri, null, null, null, null);
            // Only the first column of the first row is read; it holds the user as JSON and is
            // parsed with Gson.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String userString = cursor.getString(0);
                user = new Gson().fromJson(userString, User.class);
                // Outside the main process the parsed user is also pushed into the local
                // UserCenter so the account library there sees the same user.
                if (!isInMainProcess(ApiPortalGlobalEnv.getContext())) {
                    UserCenter userCenter = UserCenter.getInstance(context);
                    userCenter.setMultiProcessUser(user);
                }
            }
        } catch (Exception ex) {

        } finally {
            // The cursor is closed in finally so a parse or query failure does not leak it.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The first call runs the constructor, which registers the observer and queries the provider
     * synchronously.
     */
    public static MSIUsrCenter getInstance() {
        if (userCenter == null) {
            synchronized (MSIUsrCenter.class) {
                if (userCenter == null) {
                    userCenter = new MSIUsrCenter();
                }
            }
        }
        return userCenter;
    }

    //获取ipc信息的观察者
    private static class IPCUserObserver extends ContentObserver {

        /**
         * 弱引用持有 handler，防止内存泄漏
         */
        private final WeakReference<Handler> handlerWeakReference;

        public IPCUserObserver(Handler handler) {
            super(handler);
            handlerWeakReference = new WeakReference<>(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (handlerWeakReference == null) {
                return;
            }
            // The handler is held weakly; once it is gone the change is dropped.
            Handler tempHandler = handlerWeakReference.get();
            if (tempHandler != null) {
                // The message carries nothing, since handleMessage ignores its content.
                Message msg = new Message();
                tempHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 构造登出信息，灰度开启时带上容器名
     */
    private LogoutInfo getLogoutInfo(MsiCustomContext context, @NonNull String buzID, @NonNull String initiator) {
        LogoutInfo logoutInfo;
        // With the gray-scale key on, MSIData also carries the container name, which becomes ""
        // when the context, its container info or the name is null; with it off, MMPData carries
        // only buzID and initiator.
        if (MsiGrayscaleConfig.shouldExecNewCode(LOGOUT_INFO)) {
            String containerName = context != null && context.getContainerInfo() != null && context.getContainerInfo().name != null ? context.getContainerInfo().name : "";
            logoutInfo = new LogoutInfo("com.meituan.msi", new LogoutInfo.MSIData(containerName, buzID, initiator), null);
        } else {
            logoutInfo = new LogoutInfo("com.meituan.msi", new LogoutInfo.MMPData(buzID, initiator), null);
        }
        return logoutInfo;
    }

    private void onUserChange() {
        // The old user is captured before the refetch overwrites the field. Outcomes: null then
        // user gives login; user then user gives update; user then null gives logout; null then
        // null emits no event, but listeners are still called with two nulls.
        User olduser = this.user;
        fetchUserFromRemote();
        ApiLog.loganLogic("MTUsrCenter onUserChange, old: " + olduser + " now: " + this.user);
        if (this.user != null) {
            eventPublishSubject.onNext(new UserCenter.LoginEvent(olduser == null ? UserCenter.LoginEventType.login
                    : UserCenter.LoginEventType.update, this.user));
        } else if (olduser != null) {
            eventPublishSubject.onNext(new UserCenter.LoginEvent(UserCenter.LoginEventType.logout, user));
        }
        // Listeners run after the subject event, on the same main-thread call.
        for (OnUserChangeListener onUserChangeListener : onUserChangeListeners.keySet()) {
            onUserChangeListener.onUserChange(olduser, this.user);
        }
    }

    private void updateUser() {
        // Math.abs keeps the check working if the stored stamp is ahead of the clock.
        if (Math.abs(SystemClock.elapsedRealtime() - lastRefreshUserTime) < USER_UPDATE_INTERVAL_THRESHOLD) {
            return;
        }
        fetchUserFromRemote();
        // The stamp is set even when the fetch failed, so a failing provider is also queried at
        // most once per interval.
        lastRefreshUserTime = SystemClock.elapsedRealtime();
    }

    /**
     * 注销 observer 并清理 handler 消息
     */
    public void destory() {
        //防止重复调用的场景
        if (userObserver == null) {
            return;
        }
        //撤销账户变化的监听
        Context context = ApiPortalGlobalEnv.getContext();
        // The observer is unregistered before the field is cleared, and pending handler messages
        // are removed so onUserChange does not run after this call.
        contentResolver.unregisterContentObserver(userObserver);
        userObserver = null;
        handler.removeCallbacksAndMessages(null);
    }

    public User getUser() {
        updateUser();
        return user;
    }

    public boolean isLogin() {
        updateUser();
        // A cached user with an empty token counts as logged out, which is what removeToken relies
        // on.
        return user != null && !TextUtils.isEmpty(user.token);
    }

    /**
     * 被动登出当前应用账号
     */
    public void negativeLogout(String buzID, String initiator, ICustomCallback callback) {
        negativeLogout(null, buzID, initiator, callback);
    }

    public void positiveLogout() {
        positiveLogout(null);
    }

    void addOnUserChangerListener(OnUserChangeListener onUserChangeListener) {
        if (onUserChangeListener != null) {
            onUserChangeListeners.put(onUserChangeListener, Boolean.TRUE);
        }
    }

    /**
     * 灰度开启时清空当前 user 内存中的 token
     */
    public void removeToken() {
        // Clearing the token in place makes isLogin false and getToken return "" until a later
        // fetch replaces the user.
        if (MsiGrayscaleConfig.shouldExecNewCode(FIX_LOGOUT_CACHE_ISSUE)) {
            if (user != null) {
                // 当前user内存token置空
                user.token = "";
            }
        }
    }

    /**
     * 被动登出当前应用账号
     */
    public void negativeLogout(MsiCustomContext msiCustomContext, String buzID, String initiator, ICustomCallback callback) {
        // The outcome arrives through the passport callback. Failure is reported with code 20002,
        // to the context when one is given, else to the callback. Exceptions while starting the
        // logout are only logged.
        try {
            Context context = ApiPortalGlobalEnv.getContext();
            ILogoutCallback iLogoutCallback = new ILogoutCallback() {
                @Override
                public void onSuccess() {
                    // The token is cleared before success is reported, so a caller checking
                    // isLogin in its callback already sees the logout.
                    removeToken();
                    callback.onSuccess("");
                }

                @Override
                public void onFailed() {
                    if (msiCustomContext != null) {
                        msiCustomContext.onError(500, "log out failed",
                                MSIError.getGeneralError(ERROR_CODE_NEGATIVE_LOGOUT_FAILED));
                    } else {
                        callback.onFail(ERROR_CODE_NEGATIVE_LOGOUT_FAILED, "log out failed");
                    }
                }
            };
            // The payload shape depends on the gray-scale key read in getLogoutInfo.
            UserCenter.getInstance(context).negativeLogout(getLogoutInfo(msiCustomContext, buzID, initiator), iLogoutCallback);
        } catch (Exception ex) {
            ApiLog.loganLogic(" exception when log out: " + ex.toString());
        }
    }

    /**
     * 正常登出当前应用账号
     */
    public void positiveLogout(MsiCustomContext msiCustomContext) {
        try {
            Context context = ApiPortalGlobalEnv.getContext();
            // No success signal is given; only an exception here leads to code 20001, and only
            // when a context was passed.
            UserCenter.getInstance(context).positiveLogout();
            // Runs only when positiveLogout returned without throwing.
            removeToken();
        } catch (Exception ex) {
            ApiLog.loganLogic("exception when positiveLogout log out: " + ex.toString());
            if (msiCustomContext != null) {
                msiCustomContext.onError(500, "positiveLogout log out failed",
                        MSIError.getGeneralError(ERROR_CODE_POSITIVE_LOGOUT_FAILED));
            }
        }
    }

    void removeOnUserChangerListener(OnUserChangeListener onUserChangeListener) {
        if (onUserChangeListener != null) {
            onUserChangeListeners.remove(onUserChangeListener);
        }
    }

    /**
     * get user token
     *
     * @return the token. if logout, return empty string
     */
    public String getToken() {
        // isLogin refreshes the cache first, so the token comes from the user it just checked.
        return isLogin() ? user.token : "";
    }

    public boolean isInMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    public Observable<UserCenter.LoginEvent> loginEventObservable() {
        // asObservable hides the subject, so callers can subscribe but cannot push events.
        return eventPublishSubject.asObservable();
    }

    /**
     * 重新创建 IPC 用户信息观察者
     */
    public void updateUserObserver() {
        // The old observer is unregistered first so one change is not posted twice; this also
        // re-enables notifications after destory.
        if (userObserver != null) {
            contentResolver.unregisterContentObserver(userObserver);
        }
        userObserver = new IPCUserObserver(handler);
        Context context = ApiPortalGlobalEnv.getContext();
        contentResolver.registerContentObserver(PassportContentProvider.getUri(context.getPackageName(), 1),
                true, userObserver);
    }
}
