/*
 * Tracks the app's top activity and reacts to the foreground and background switches that
 * ActivitySwitchMonitor reports. On each foreground event it starts a worker thread. That thread
 * sets the operator-switch callback and registers the connectivity receiver, each at most once. It
 * then runs the one-time init and prelogin unless a privacy hook reports privacy mode, and starts
 * the push client in the main process. The listener and the relation notices run right away on the
 * calling thread. The static network receiver retries config fetching and prelogin when
 * connectivity returns, if PreloginSceneHornUtils allows it. currentTopActivity is set on create
 * and resume, and cleared only when that same activity is destroyed.
 */
package com.meituan.passport.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import com.dianping.sharkpush.SharkPush;
import com.meituan.android.aurora.ActivitySwitchMonitor;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.plugins.PassportPlugins;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.common.utils.ProcessUtils;

@TargetApi(14)
public class PassportLifeCycleCallbacks extends ActivitySwitchMonitor {

    private static PassportLifeCycleCallbacks instance;

    private IPassportLifeCycleListener mListener;

    private PassportLifeCycleCallbacks() {
    }

    public boolean isFirstCallback = true;

    public Activity getCurrentTopActivity() {
        // Falls back to the superclass's getTopActivity when no activity is recorded, for example
        // after the recorded one was destroyed.
        return currentTopActivity == null ? getTopActivity() : currentTopActivity;
    }

    private Activity currentTopActivity;

    /**
     * Lazily creates the single instance; the constructor is private, so this is the only way to
     * obtain one.
     */
    public static PassportLifeCycleCallbacks getInstance() {
        if (instance == null) {
            instance = new PassportLifeCycleCallbacks();
        }
        return instance;
    }

    /**
     * Synchronized together with isFirstCallback, so the service init and the dynamic config
     * request run once per instance even if several foreground threads race here.
     */
    public synchronized void initAndPreLogin() {
        if (isFirstCallback) {
            ServiceLoaderUtils.initAndPreLogin("otherBusiness", null);
            LoginDynamicConfigUtil.getInstance().requestLoginDynamicConfig();
            // 完成一次初始化动作后改为 false
            isFirstCallback = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recorded on create as well as on resume, so getCurrentTopActivity has a value before the
        // first resume arrives.
        currentTopActivity = activity;
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentTopActivity = activity;
        super.onActivityResumed(activity);
    }

    @Override
    public void onBackground() {
        if (mListener != null) {
            mListener.onBackground();
        }

        ServiceLoaderUtils.noticeRelationOnBackground();
    }

    /**
     * Static, so one receiver object serves the whole process; hasRegistered keeps it from being
     * registered more than once.
     */
    private static final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the remote switch allows it and the network is up. The config is
            // refetched only if it is still empty, and prelogin is retried only while operator
            // login is not yet supported.
            if (PreloginSceneHornUtils.isNetworkChangeCouldGetPhoneNum() && NetworkUtils.isNetworkConnected(ContextSingleton.getContext())) {
                if (CollectionUtil.isEmpty(LoginDynamicConfigUtil.getInstance().getConfig())) {
                    LoginDynamicConfigUtil.getInstance().requestLoginDynamicConfig();
                }
                if (!ServiceLoaderUtils.supportOperatorLogin()) {
                    ServiceLoaderUtils.initAndPreLogin("networkReachabilityChanged", null);
                }
            }
        }
    };

    private static volatile boolean hasRegistered = false;

    /**
     * Read and written only under this object's monitor in the worker thread, so the operator
     * switch callback is set at most once per instance.
     */
    private boolean operatorSwitchRegistered = false;

    @Override
    public void onForeground() {

        if (ContextSingleton.getContext() != null) {
            // Everything in this thread happens later and off the caller's thread; the listener
            // call and the relation notice below do not wait for it.
            Jarvis.newThread("passport_request", new Runnable() {
                @Override
                public void run() {

                    // 注册运营商切换回调
                    synchronized (PassportLifeCycleCallbacks.this) {
                        if (!operatorSwitchRegistered) {
                            LoginDynamicConfigUtil.getInstance().setOperatorSwitchCallback(ServiceLoaderUtils.getOperatorSwitchCallback(ContextSingleton.getContext()));
                            operatorSwitchRegistered = true;
                        }
                    }
                    if (!hasRegistered) {
                        // Set before registering, so later foreground events skip the
                        // registration.
                        hasRegistered = true;
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        ContextSingleton.getContext().registerReceiver(networkChangeReceiver, intentFilter);
                    }

                    // 设置了隐私模式时不初始化
                    if (PassportPlugins.getInstance().getPrivacyHook() == null
                            || !PassportPlugins.getInstance().getPrivacyHook().isPrivacyMode(ContextSingleton.getContext())) {
                        initAndPreLogin();
                    }

                    if (ProcessUtils.isMainProcess(ContextSingleton.getContext())) {
                        PikeUtils.getInstance().initPikeClient();
                    }

                }
            }).start();
        }

        if (mListener != null) {
            mListener.onForeground();
        }

        ServiceLoaderUtils.noticeRelationOnForeground();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregisters the push request on every destroyed activity, not only on the recorded top
        // one.
        SharkPush.unregister(PassportConfig.getRequestId());
        // Clears the reference only if the destroyed activity is the recorded one, so destroying a
        // background activity keeps the current top.
        if (currentTopActivity == activity) {
            currentTopActivity = null;
        }
        super.onActivityDestroyed(activity);
    }

    public void setIPassportLifeCycleListener(IPassportLifeCycleListener listener) {
        this.mListener = listener;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface IPassportLifeCycleListener {

        void onBackground();

        void onForeground();
    }
}
