/*
 * Decides whether the native one-key operator login dialog may be shown for an Activity and, if
 * so, launches it and reports the outcome through a callback. showOperatorLoginDialog runs the
 * checks in isOperatorLoginDialogEnabled, which stop on the first failure and report it through
 * returnException. In the main process, passing the checks also subscribes to login events, so the
 * callback later receives success on login or USER_CLOSE_WINDOW on cancel. Only after that does
 * the dialog Activity start, with page and type parameters, plus phone and operator details when
 * running in a subprocess.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.passport.Config;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorLoginDialogPopMonitor;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.dialog.exception.OperatorLoginException;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.Utils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginStrings;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OperatorLoginDialogHandler {

    /**
     * volatile is required by the double-checked locking in getInstance: without it, another
     * thread could see a non-null reference before construction finishes.
     */
    private static volatile OperatorLoginDialogHandler instance;

    /**
     * Lazily creates the single shared handler; the second null check inside the lock stops two
     * threads that both passed the first check from creating two instances.
     */
    public static OperatorLoginDialogHandler getInstance() {
        if (instance == null) {
            synchronized (OperatorLoginDialogHandler.class) {
                if (instance == null) {
                    instance = new OperatorLoginDialogHandler();
                }
            }
        }
        return instance;
    }

    private OperatorLoginDialogHandler() {
    }

    /**
     * Returns true only when every precondition holds, and reports the first failing one through
     * returnException. On success in the main process it also subscribes the login listener, so
     * calling it has a side effect and is not a pure query.
     */
    private boolean isOperatorLoginDialogEnabled(Activity activity, String cid, OperatorLoginDailogCallback dialogCallback) {
        if (activity == null || activity.getResources() == null) {
            return false;
        }

        //if logined
        if (UserCenter.getInstance(activity).isLogin()) {
            // The login check runs before the cid check, so a logged-in user with an empty cid
            // gets HAVE_LOGINED rather than CID_NULL.
            returnException(OperatorLoginException.HAVE_LOGINED, cid, Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_had_been_login), dialogCallback);
            return false;
        }

        //if cid is null
        if (TextUtils.isEmpty(cid)) {
            returnException(OperatorLoginException.CID_NULL, cid, Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_cid_null), dialogCallback);
            return false;
        }

        //check is main process
        if (ProcessUtils.isMainProcess(activity)) {

            //if main process does not support operator login
            if (!OperatorLoginCenter.INSTANCE.supportOperatorLogin()) {
                returnException(OperatorLoginException.MAINPROCESS_PRELOGIN_FAILED, cid, Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_prelogin_fail), dialogCallback);
                return false;
            }
        } else {

            //if not main process: fail only when operator login is not supported and no China Mobile security phone is known
            if (!OperatorLoginCenter.INSTANCE.supportOperatorLogin() && TextUtils.isEmpty(OperatorLoginCenter.INSTANCE.getChinaMobileSecurityPhone())) {
                // Example: in a subprocess where supportOperatorLogin() is false but a China
                // Mobile security phone is known, this branch is skipped and the dialog may still
                // open.
                returnException(OperatorLoginException.SUBPROCESS_PRELOGIN_FAILED, cid, Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_child_process_prelogin_fail), dialogCallback);
                return false;
            }
        }

        //listen login event
        if (ProcessUtils.isMainProcess(activity)) {
            // The listener is only attached in the main process; in a subprocess the callback
            // receives no login or cancel result from this class.
            listenLoginEvent(activity.getApplicationContext(), dialogCallback);
        }

        return true;
    }

    /**
     * Subscribes once to the UserCenter login event stream and turns the first event into a single
     * callback. Events are delivered on the main thread, so the callback may touch UI.
     */
    private void listenLoginEvent(final Context context, final OperatorLoginDailogCallback dialogCallback) {
        if (context == null || dialogCallback == null || context.getResources() == null) {
            return;
        }

        UserCenter.getInstance(context)
                .loginEventObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserCenter.LoginEvent>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                    }

                    @Override
                    public void onNext(UserCenter.LoginEvent loginEvent) {
                        // dialogCallback is already known to be non-null from the guard above, so
                        // this check never returns early.
                        if (dialogCallback == null) {
                            return;
                        }

                        if (loginEvent.type == UserCenter.LoginEventType.login) {
                            dialogCallback.callback(true, null);
                            if (Config.isDebug()) {
                                System.out.println("LoginActivity-->listenLoginEvent login success");
                            }
                        } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                            String exception = Utils.getString(context, OnekeyLoginStrings.passport_operator_login_dialog_exception_user_cancel_login);
                            dialogCallback.callback(false, new OperatorLoginException(exception, OperatorLoginException.USER_CLOSE_WINDOW));
                            if (Config.isDebug()) {
                                System.out.println("LoginActivity-->" + exception);
                            }
                        }

                        // Unsubscribes after the first event of any type, so the callback fires at
                        // most once; an event that is neither login nor cancel ends the
                        // subscription without calling it.
                        unsubscribe();
                    }
                });
    }

    /**
     * The callback is only invoked when the message text is non-empty, but the monitor is always
     * notified, even with an empty message.
     */
    private void returnException(int errorCode, String cid, String exception, OperatorLoginDailogCallback dialogCallback) {

        if (!TextUtils.isEmpty(exception)) {
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->" + exception);
            }
            LoganManager.w("OperatorLoginDialogHandler.returnException", "exception = ", exception);
            if (dialogCallback != null) {
                dialogCallback.callback(false, new OperatorLoginException(exception, errorCode));
            }
        }

        // For the monitor only, SUBPROCESS_PRELOGIN_FAILED (-5) is reported as
        // MAINPROCESS_PRELOGIN_FAILED (-1); the callback still receives -5.
        OperatorLoginDialogPopMonitor.popFail(cid, "Native", errorCode == OperatorLoginException.SUBPROCESS_PRELOGIN_FAILED ? OperatorLoginException.MAINPROCESS_PRELOGIN_FAILED : errorCode, exception);
    }

    /**
     * Public entry point. A null activity returns silently without a callback; any other failure
     * is reported through returnException before the method returns.
     */
    public void showOperatorLoginDialog(Activity activity, String cid, OperatorLoginDailogCallback dialogCallback) {
        LoganManager.w("OperatorLoginDialogHandler.showOperatorLoginDialog", "", "");
        if (activity == null) {
            return;
        }

        if (!isOperatorLoginDialogEnabled(activity, cid, dialogCallback)) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("cate_page", cid);
        paramMap.put("type", "Native");
        // Phone number and operator type are only added in a subprocess that also supports
        // operator login. In the main process the map holds just cate_page and type.
        if (!ProcessUtils.isMainProcess(activity) && OperatorLoginCenter.INSTANCE.supportOperatorLogin()) {
            paramMap.put("phone_no", OperatorLoginCenter.INSTANCE.getSecurityPhone());
            if (PassportPlugins.getInstance().getCurrentOperatorHook() != null) {
                paramMap.put("operatorType", PassportPlugins.getInstance().getCurrentOperatorHook().getOperator());
            }

        }
        LoganManager.w("OperatorLoginDialogHandler.showOperatorLoginDialog", "cid = " + cid, "type = Native");
        OperatorLoginDialogUtils.startActivityForOperatorLoginDialog(activity, paramMap);
    }

    /**
     * Implementations get success=true with a null exception, or success=false with an
     * OperatorLoginException that carries one of its error codes.
     */
    public interface OperatorLoginDailogCallback {
        void callback(boolean success, Throwable exception);
    }
}
