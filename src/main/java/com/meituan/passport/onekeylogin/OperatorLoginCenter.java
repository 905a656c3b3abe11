/*
 * Keeps process-wide state for the carrier one-key login, held in a single enum instance.
 * initAndPrelogin starts the SIM carrier's SDK if needed, fetches the masked number, and then
 * calls finish, which records the outcome and tells every waiting listener and the callback.
 * preloginState moves from NONE to RUNNING to SUCCESS or FAILED. RUNNING and SUCCESS block a new
 * pre-login, while FAILED allows one. The fields are volatile, and the listener list is
 * copy-on-write, because SDK callbacks and UI threads read and write them concurrently.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.interfaces.OperatorInitListener;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginDynamicConfigUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The carrier one-key login of this device: it starts the SIM's carrier SDK, fetches the masked
 * number once (pre-login), and tells the waiting pages whether one-key login can be offered.
 */
public enum OperatorLoginCenter {
    INSTANCE;

    public static final int PRELOGIN_NONE = 0;
    public static final int PRELOGIN_RUNNING = 1;
    public static final int PRELOGIN_SUCCESS = 2;
    public static final int PRELOGIN_FAILED = 3;

    /**
     * Listeners waiting for a pre-login that is still running. Each one is removed before it is
     * told, so it hears the outcome only once.
     */
    private final List<OperatorInitListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OperatorLoginUtil.UMCPhoneResultBean umcPhoneResultBean;
    private volatile String securityPhone = "";
    private volatile int preloginState = PRELOGIN_NONE;
    private volatile String sceneType = "";
    /**
     * The elapsedRealtime reading taken when the latest pre-login began.
     */
    private volatile long beginGetPhoneNumTime;

    public boolean supportOperatorLogin() {
        // Both checks are needed: a SUCCESS with an empty number still means one-key login is not
        // offered.
        return preloginState == PRELOGIN_SUCCESS && !TextUtils.isEmpty(securityPhone);
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    /**
     * The masked number when the SIM is China Mobile's ("" otherwise).
     */
    public String getChinaMobileSecurityPhone() {
        OperatorLoginUtil util = OperatorLoginUtil.getInstance(ContextSingleton.getInstance());
        return util != null && util.isMobileAvailable() ? securityPhone : "";
    }

    public OperatorLoginUtil.UMCPhoneResultBean getUmcPhoneResultBean() {
        return umcPhoneResultBean;
    }

    public void setUmcPhoneResultBean(OperatorLoginUtil.UMCPhoneResultBean bean) {
        this.umcPhoneResultBean = bean;
    }

    public int getPreloginState() {
        return preloginState;
    }

    public String getSecurityPhoneSceneType() {
        return sceneType;
    }

    public long beginGetPhoneNumTime() {
        return beginGetPhoneNumTime;
    }

    /**
     * Tells listener the outcome of the pre-login, at once when it is known.
     */
    public void addOperatorInitListener(Context context, OperatorInitListener listener) {
        if (listener == null) {
            return;
        }
        // A known outcome is delivered at once, and the listener is never stored.
        if (preloginState == PRELOGIN_SUCCESS) {
            listener.onOperatorInitSuccess();
        } else if (preloginState == PRELOGIN_FAILED) {
            listener.onOperatorInitFailed();
        } else {
            listeners.add(listener);
            // The state is read again after the add. A finish that ran between the first check and
            // the add may have iterated before the listener was in the list. Whichever side
            // removes the listener first is the one that tells it.
            int state = preloginState;
            if (state == PRELOGIN_SUCCESS || state == PRELOGIN_FAILED) {
                if (listeners.remove(listener)) {
                    if (state == PRELOGIN_SUCCESS) {
                        listener.onOperatorInitSuccess();
                    } else {
                        listener.onOperatorInitFailed();
                    }
                }
                return;
            }
            // Starts a pre-login when none is running, for example after NONE or FAILED. It
            // returns at once if one is already running.
            initAndPrelogin(context, "loginPage", null);
        }
    }

    public void removeOperatorInitListener(OperatorInitListener listener) {
        listeners.remove(listener);
    }

    public void init(Context context) {
        initAndPrelogin(context, "loginPage", null);
    }

    /**
     * Starts the carrier SDK of the SIM and fetches the masked number, unless a pre-login is running
     * or has succeeded; source names who asked. callback (may be null) gets the outcome.
     */
    public synchronized void initAndPrelogin(Context context, String source, final LoginActivity.PreLoginCallback callback) {
        // A callback arriving while a pre-login is RUNNING is not called. Only a SUCCESS answers
        // it right away.
        if (preloginState == PRELOGIN_RUNNING || preloginState == PRELOGIN_SUCCESS) {
            if (callback != null && preloginState == PRELOGIN_SUCCESS) {
                callback.onPreLoginResult(true, securityPhone);
            }
            return;
        }
        final OperatorLoginUtil util = OperatorLoginUtil.getInstance(context);
        // No SDK, an empty or "0" current operator, or one-key login turned off by dynamic config:
        // each ends as FAILED, so waiting listeners are released.
        if (util == null || TextUtils.isEmpty(util.getCurrentOperator()) || "0".equals(util.getCurrentOperator())
                || !LoginDynamicConfigUtil.getInstance().enableOperatorLogin()) {
            finish(false, callback);
            return;
        }
        // Set inside the synchronized method before any SDK call, so a second caller returns at
        // the first check.
        preloginState = PRELOGIN_RUNNING;
        sceneType = source == null ? "" : source;
        beginGetPhoneNumTime = SystemClock.elapsedRealtime();
        LoganManager.w("OperatorLoginCenter.initAndPrelogin", "source: ", sceneType);
        // Installed before initOperatorClient so the SDK's init outcome reaches this pre-login. An
        // init failure or invalid data finishes as a failure.
        util.setNotifyDataChangeCallback(new OperatorLoginUtil.NotifyDataChangeCallback() {
            @Override
            public void dataValid() {
            }

            @Override
            public void dataInvalid() {
                finish(false, callback);
            }

            @Override
            public void operatorClientInitStart() {
            }

            @Override
            public void operatorClientInitFail() {
                finish(false, callback);
            }

            @Override
            public void operatorClientInited() {
                preLogin(util, callback);
            }
        });
        // If the SDK client is already initialised, the pre-login runs directly instead of waiting
        // for operatorClientInited.
        if (util.operatorClientInited()) {
            preLogin(util, callback);
        } else {
            util.initOperatorClient(util.getCurrentOperator());
        }
    }

    private void preLogin(OperatorLoginUtil util, final LoginActivity.PreLoginCallback callback) {
        util.preLogin(new OperatorLoginUtil.UMCGetPhoneInfoCallback() {
            @Override
            public void onSuccess(OperatorLoginUtil.UMCPhoneResultBean result) {
                umcPhoneResultBean = result;
                // A null result or null number is stored as "". finish then treats an empty number
                // as a failure, even though the SDK reported success.
                securityPhone = result == null || result.securityphone == null ? "" : result.securityphone;
                finish(!TextUtils.isEmpty(securityPhone), callback);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                LoganManager.w("OperatorLoginCenter.preLogin", "failed: " + code, errorMsg);
                finish(false, callback);
            }
        });
    }

    private void finish(boolean success, LoginActivity.PreLoginCallback callback) {
        // The state is written before listeners are notified, so the re-check in
        // addOperatorInitListener sees the outcome.
        preloginState = success ? PRELOGIN_SUCCESS : PRELOGIN_FAILED;
        for (OperatorInitListener listener : listeners) {
            // The copy-on-write iteration runs over a snapshot. If remove returns false, the
            // listener was already removed, whether notified by addOperatorInitListener or
            // unregistered, so it is skipped.
            if (!listeners.remove(listener)) {
                continue;
            }
            if (success) {
                listener.onOperatorInitSuccess();
            } else {
                listener.onOperatorInitFailed();
            }
        }
        if (callback != null) {
            // The callback gets the cached number, which is "" after a failure unless an earlier
            // pre-login stored one.
            callback.onPreLoginResult(success, securityPhone);
        }
    }
}
