/*
 * JS bridge handler that lets a web page open the one-key operator login dialog and receive the
 * result as a JS callback. exec reads cid from the call arguments and applies preconditions in
 * order: not logged in, cid present, then a process-specific prelogin check. Each failure goes
 * through returnException, which notifies the monitor with type H5 and sends a JS error. When all
 * checks pass, it starts the dialog Activity and then subscribes to login events, so the page
 * later gets a success JSON object or a USER_CLOSE_WINDOW error.
 */
package com.meituan.passport.onekeylogin.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.Config;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorLoginDialogPopMonitor;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.dialog.exception.OperatorLoginException;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.Utils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.OnekeyLoginStrings;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 弹出运营商一键登录框
 * @apiName showOperatorLoginDialog
 * @apiGroup JS
 *
 * @apiParam {String} cid 统计点位cid（**该参数必传**）
 *
 * @apiSuccess {String} status   success代表登录成功
 * {@code
 * {
 *      "status": "success"
 * }
 * }
 *
 */
public class ShowOperatorLoginDialog extends BaseJsHandler {

    /**
     * Unlike the native handler, this subscribes in any process and only after the dialog has been
     * started. It has no null guard on context.
     */
    private void listenLoginEvent(final Context context) {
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
                        // On login, the page gets {"status":"success"} through jsCallback; the put
                        // uses a plain string value.
                        if (loginEvent.type == UserCenter.LoginEventType.login) {
                            JSONObject successJson = new JSONObject();
                            try {
                                successJson.put("status", "success");
                            } catch (JSONException e) {

                            }
                            jsCallback(successJson);

                            if (Config.isDebug()) {
                                System.out.println("LoginActivity-->Login success");
                            }
                        } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                            String exception2 = Utils.getString(context, OnekeyLoginStrings.passport_operator_login_dialog_exception_user_cancel_login);
                            if (Config.isDebug()) {
                                System.out.println("LoginActivity-->" + exception2);
                            }
                            // Cancel is reported as an error with code USER_CLOSE_WINDOW (-4) and
                            // the localized cancel message.
                            jsCallbackError(OperatorLoginException.USER_CLOSE_WINDOW, exception2);
                        }

                        // Unsubscribes after the first event of any type, so the page gets at most
                        // one result per exec call.
                        unsubscribe();
                    }
                });
    }

    /**
     * The monitor is notified before the message check and with the code unchanged; the JS error
     * is only sent when the message is non-empty.
     */
    private void returnException(int errorCode, String cid, String exception) {
        OperatorLoginDialogPopMonitor.popFail(cid, "H5", errorCode, exception);
        if (!TextUtils.isEmpty(exception)) {
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->" + exception);
            }
            LoganManager.w("ShowOperatorLoginDialog.returnException", "exception = ", exception);
            jsCallbackError(errorCode, exception);
        }
    }

    /**
     * Launches the dialog with only cate_page and type=H5; no phone or operator parameters are
     * added here, whatever the process.
     */
    private void showOperatorLoginDialog(Activity activity, String cid) {
        if (activity == null) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("cate_page", cid);
        paramMap.put("type", "H5");
        LoganManager.w("ShowOperatorLoginDialog.showOperatorLoginDialog", "cid = " + cid, "type = H5");
        OperatorLoginDialogUtils.startActivityForOperatorLoginDialog(activity, paramMap);
    }


    @Override
    public void exec() {
        LoganManager.w("ShowOperatorLoginDialog.exec", "", "");
        if (jsBean() == null || jsHost() == null) {
            return;
        }
        Activity activity = jsHost().getActivity();
        if (activity == null || activity.getResources() == null) {
            return;
        }
        // cid stays empty when no arguments were passed, which makes the cid check below fail with
        // CID_NULL.
        String cid = "";

        if (jsBean().argsJson != null) {
            // optString yields an empty string for a missing key, so an argument object without
            // cid also ends in CID_NULL.
            cid = jsBean().argsJson.optString("cid");
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->cid:" + cid);
            }
        }

        //if logined
        if (UserCenter.getInstance(activity).isLogin()) {
            String exception = Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_had_been_login);
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->" + exception);
            }
            returnException(OperatorLoginException.HAVE_LOGINED, cid, exception);
            return;
        }

        //if cid is null
        if (TextUtils.isEmpty(cid)) {
            String exception = Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_cid_null);
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->" + exception);
            }
            returnException(OperatorLoginException.CID_NULL, cid, exception);
            return;
        }

        //check is main process
        if (ProcessUtils.isMainProcess(activity)) {

            //if main process does not support operator login
            if (!OperatorLoginCenter.INSTANCE.supportOperatorLogin()) {
                String exception = Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_prelogin_fail);
                if (Config.isDebug()) {
                    System.out.println("LoginActivity-->" + exception);
                }
                returnException(OperatorLoginException.MAINPROCESS_PRELOGIN_FAILED, cid, exception);
                return;
            }
        } else {

            //if not main process and no China Mobile security phone is known
            if (TextUtils.isEmpty(OperatorLoginCenter.INSTANCE.getChinaMobileSecurityPhone())) {
                String exception = Utils.getString(activity, OnekeyLoginStrings.passport_operator_login_dialog_exception_child_process_prelogin_fail);
                if (Config.isDebug()) {
                    System.out.println("LoginActivity-->" + exception);
                }
                // Subprocess failure is sent to both the page and the monitor with
                // MAINPROCESS_PRELOGIN_FAILED (-1); SUBPROCESS_PRELOGIN_FAILED is not used in this
                // handler.
                returnException(OperatorLoginException.MAINPROCESS_PRELOGIN_FAILED, cid, exception);
                return;
            }
        }

        showOperatorLoginDialog(activity, cid);

        // The application context is used so the subscription does not hold a reference to the
        // Activity that started the dialog.
        listenLoginEvent(activity.getApplicationContext());
    }

    @Override
    public String getSignature() {
        return "ltcuZASFl+g1yVyPC3Il6n46wnT2uJOsB/ib+FE/JvRbQSd7R5ZUGTFwbb/vLfGnjXS0rU2+JEv2gYX6XpcifQ==";
    }
}
