/*
 * Turns account-lock login errors into an unlock flow instead of a plain failure. errorResume
 * sorts the ApiException by its code. Codes 401 to 405 send metrics and funnel reports, may take a
 * replacement username from the error's JSON data, then show an unlock dialog on the main thread
 * and return an empty Observable. Code 101299 registers a broadcast listener, opens an unlock web
 * page and returns userSubject, so the result the page broadcasts back (success, fail or
 * secondVerify) reaches the subscriber. Any other code is passed on as an error, and the
 * constructor-supplied context only decides which reports are sent.
 */
package com.meituan.passport.handler.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.R;
import com.meituan.passport.ReceiverManager;
import com.meituan.passport.UnlockBroadcastReceiver;
import com.meituan.passport.UserLockHandler;
import com.meituan.passport.api.webapi.BackGroundUnfreezeApi;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.AccountLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaMobileLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaTelecomLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaUnicomLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.DynamicLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindPhoneOperatorMonitor;
import com.meituan.passport.plugins.MobileOperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.TelecomOperatorHook;
import com.meituan.passport.pojo.H5Result;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.unlock.UnlockReceiverListener;
import com.meituan.passport.unlock.UnlockReceiverManager;
import com.meituan.passport.utils.LogUtil;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.StatisticsForLogin;
import com.meituan.passport.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Each constructor fills a different subset of the context fields. Fields it leaves unset stay
 * null, or false for isIdentifyVerify, and the report helpers below accept that.
 */
public class UserLockErrorResumeHandler extends ErrorResumeHandler<User> {

    /**
     * Compared against 700, 100, 200 and 500 to choose which statistics and monitor receive the
     * failure. Any other value gets only the code-independent reports, and 700 also adds the
     * bind-phone funnel report.
     */
    private int loginType;
    /**
     * Passed to the unlock dialog as the account shown. errorResume may overwrite it with a
     * non-empty "username" taken from the error data.
     */
    private String username;
    private String oauthType;
    private String countryCode;
    private String action;
    private static final String USER_NAME = "username";
    private String currentPage;
    /**
     * When true, the identity-verify funnel report replaces the login-failure statistics, and the
     * bind-phone report for loginType 700 is skipped.
     */
    private boolean isIdentifyVerify = false;
    /**
     * One subject per handler instance. The unlock callbacks push their outcome into it. Only the
     * 101299 branch returns it to the caller, and as a PublishSubject it hands a subscriber only
     * the events sent after subscribing.
     */
    private PublishSubject<User> userSubject = PublishSubject.create();

    public UserLockErrorResumeHandler(FragmentActivity activity, String username, int loginType) {
        super(activity);
        this.username = username;
        this.loginType = loginType;
    }

    public UserLockErrorResumeHandler(FragmentActivity activity, String username, int loginType, String pageInfoKey, String action) {
        super(activity);
        this.username = username;
        this.loginType = loginType;
        this.currentPage = pageInfoKey;
        this.action = action;
    }

    public UserLockErrorResumeHandler(FragmentActivity activity, String username, int loginType, String pageInfoKey, String oauthType, String action) {
        super(activity);
        this.username = username;
        this.loginType = loginType;
        this.currentPage = pageInfoKey;
        this.oauthType = oauthType;
        this.action = action;
    }

    /**
     * Takes username and countryCode from the mobile parameter instead of receiving them directly.
     */
    public UserLockErrorResumeHandler(FragmentActivity activity, Param<Mobile> mobileParam, int loginType, String pageInfoKey, String oauthType, String action) {
        super(activity);
        this.loginType = loginType;
        this.currentPage = pageInfoKey;
        this.oauthType = oauthType;
        this.action = action;
        this.username = PassportDisplayUtils.getMobileNumber(mobileParam);
        this.countryCode = PassportDisplayUtils.getMobileCountryCode(mobileParam);
    }

    public UserLockErrorResumeHandler(FragmentActivity activity, String username, int loginType,
                                      String pageInfoKey, String oauthType,
                                      String action, String countryCode, boolean isIdentifyVerify) {
        super(activity);
        this.username = username;
        this.loginType = loginType;
        this.currentPage = pageInfoKey;
        this.oauthType = oauthType;
        this.action = action;
        this.countryCode = countryCode;
        this.isIdentifyVerify = isIdentifyVerify;
    }

    /**
     * 上报监控埋点
     *
     * @param exception
     */
    private void reportStaticsException(FragmentActivity activity, ApiException exception) {
        // 700 is reported as an OAuth login failure together with page and oauth type, and 100 as
        // an account login failure.
        if (loginType == 700) {
            StatisticsForLogin.getInstance().statisticsForOauthLoginFail(activity,currentPage,oauthType, exception.code);
        } else if (loginType == 100) {
            StatisticsForLogin.getInstance().statisticsForAccountLoginFail(activity, exception.code);
        } else if (loginType == 200 && currentPage != null) {
            switch (currentPage) {
                case "dynamic":
                    StatisticsForLogin.getInstance().statisticsForMobileLoginFail(activity, 2, exception.code);
                    break;
                case "fast_login":
                    StatisticsForLogin.getInstance().statisticsForDynamicLoginMV(activity, 2, exception.code);
                    break;
            }
        }
    }

    /**
     * 在uc异常时进行上报
     *
     * @param exception
     * @param sourceType
     */
    private void reportUserCenterException(ApiException exception, int sourceType) {
        // Stays empty when the exception is null, but it is still handed to the chosen monitor.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (null != exception) {
            hashMap.put("code", exception.code);
            hashMap.put("message", exception.getMessage());
            hashMap.put("type", exception.type);
        }
        // For 500 the monitor is picked by the class of the current operator hook. Any hook that
        // is neither the mobile nor the telecom hook falls through to the third monitor.
        switch (sourceType) {
            case 700:
                //拉起第三方反馈UC异常
                if (!BindPhoneActivity.isDynamicCodeSource()) {
                    OauthLoginBindPhoneOperatorMonitor.setOauthType(oauthType);
                    OauthLoginBindPhoneOperatorMonitor.userCenterException(hashMap);
                }
                break;
            case 100:
                //账号登录反馈UC异常
                AccountLoginMonitor.userCenterException(hashMap);
                break;
            case 200:
                //手机动态反馈UC异常
                DynamicLoginMonitor.userCenterException(hashMap);
                break;
            case 500:
                //SDK反馈UC异常
                if (PassportPlugins.getInstance().getCurrentOperatorHook() instanceof MobileOperatorHook) {
                    ChinaMobileLoginMonitor.userCenterException(hashMap);
                } else if (PassportPlugins.getInstance().getCurrentOperatorHook() instanceof TelecomOperatorHook) {
                    ChinaTelecomLoginMonitor.userCenterException(hashMap);
                } else {
                    ChinaUnicomLoginMonitor.userCenterException(hashMap);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Observable<User> errorResume(final ApiException exception, final FragmentActivity activity) {
        // The five lock codes that take the dialog path. contains compares boxed Integers by
        // equals, so the int exception.code matches after autoboxing.
        List<Integer> code = Arrays.asList(401, 404, 403, 402, 405);

        if (exception != null && code.contains(exception.code)) {
            // 账号解锁统计
            MetricsUtil.reportUnfreezeUnlock("\u547d\u4e2d", exception.code);
            if (!isIdentifyVerify) {
                reportStaticsException(activity, exception);
            } else {
                LoginFunnelManager.getInstance().identityVerify(activity, currentPage, exception.code, action);
            }
            reportUserCenterException(exception, loginType);
            LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, exception.code, oauthType, action);
            //登录落地页上报
            LoginFunnelManager.getInstance().loginReport(activity, oauthType, action, exception.code);
            if (!isIdentifyVerify && loginType == 700) {
                LoginFunnelManager.getInstance().bindPhoneReport(activity, oauthType, action, exception.code);
            }

            // If the data is a JSON object with a non-empty "username", that value replaces the
            // constructor's username. For example, {"username":"abc"} shows abc, while
            // {"username":""} keeps the old name. Parse errors and non-object data go to LogUtil,
            // and the dialog still opens.
            if (!TextUtils.isEmpty(exception.data)) {
                try {
                    JsonObject data = (new JsonParser()).parse(exception.data).getAsJsonObject();

                    if (data.has(USER_NAME)) {
                        String userNameTmp = data.get(USER_NAME).getAsString();
                        if (!TextUtils.isEmpty(userNameTmp)) {
                            this.username = userNameTmp;
                        }
                    }
                } catch (Exception e) {
                    // 容错处理，不影响业务
                    LogUtil.throwExceptionIfDebug(e);
                }
            }

            // The dialog is shown from a posted main-thread task, because errorResume may run off
            // the UI thread. Its callback turns the outcome into completion or an error on
            // userSubject.
            Utils.runUiOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UserLockHandler.getInstance().showUnlockDialog(activity, exception.code, exception.getMessage(), username, countryCode, new UserLockHandler.Callback() {
                        @Override
                        public void callback(boolean isSuccess, Throwable throwable) {
                            if (isSuccess) {
                                // 账号解锁统计
                                MetricsUtil.reportUnfreezeUnlock("\u6210\u529f", exception.code);
                                if (userSubject != null) {
                                    userSubject.onCompleted();
                                }
                            } else {
                                // 账号解锁统计
                                MetricsUtil.reportUnfreezeUnlock("\u5931\u8d25", exception.code);
                                if (userSubject != null) {
                                    userSubject.onError(throwable);
                                }
                            }
                        }
                    }, 0);
                }
            });

            // The caller gets no user and no error from this path. Whatever follows is driven by
            // the dialog.
            return Observable.empty();

        } else if (exception != null && (101299 == exception.code)) {

            MetricsUtil.reportUnfreezeUnlock("\u547d\u4e2d", exception.code);
            reportUserCenterException(exception, loginType);
            LoginFunnelManager.getInstance().loginStatusCallbackReport(activity, exception.code, oauthType, action);

            LoginFunnelManager.getInstance().loginReport(activity, oauthType, action, exception.code);
            // Three values are pulled from the error data. With fewer than three entries the flow
            // ends with a failure snackbar and an empty result, and the page is never opened.
            final HashMap<String, String> data = Utils.getValuesFromData(exception.data,
                    "ticket",
                    "requestCode",
                    "userstatus");
            if (data.size() < 3) {
                PassportSnackbarBuilder.makeSnackBar(activity, R.string.passport_login_unlock_fail).show();
                return Observable.empty();
            }
            // The receiver and listener are registered before the page opens, so the result
            // broadcast can be caught. Each callback unregisters the listener itself, so one
            // handler reacts to a single result.
            UnlockReceiverManager.getInstance().registerReceiver(activity);
            final UnlockBroadcastReceiver receiver = UnlockReceiverManager.getInstance().getUnlockBroadcastReceiver();
            ReceiverManager.getInstance().registerReceiverListener(receiver, new UnlockReceiverListener() {
                @Override
                public void fail(Intent intent) {

                    MetricsUtil.reportUnfreezeUnlock("\u5931\u8d25", exception.code);
                    // The message comes from the "errorMessage" field of the JSON in the "data"
                    // extra and is also recorded through ErrorCodeUtil. A missing bundle, a parse
                    // failure or an empty value falls back to the generic unlock-failure string.
                    String errorMessage = null;
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            String response = bundle.get("data").toString();
                            JSONObject orderStatusJson = new JSONObject(response);
                            errorMessage = orderStatusJson.getString("errorMessage");

                            ErrorCodeUtil.addH5ErrorCode(errorMessage);
                        }
                    } catch (Exception e) {
                        //是否接受不影响业务
                    }

                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = activity.getString(R.string.passport_login_unlock_fail);
                    }
                    PassportSnackbarBuilder.makeSnackBar(activity, errorMessage).show();
                    // The subject completes here instead of erroring, so after the snackbar the
                    // subscriber sees only completion.
                    if (userSubject != null) {
                        userSubject.onCompleted();
                    }
                    ReceiverManager.getInstance().unRegisterReceiverListener(receiver, this);
                }

                @Override
                public void success(Intent intent) {
                    MetricsUtil.reportUnfreezeUnlock("\u6210\u529f", exception.code);
                    H5Result h5Result = null;
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            String input = bundle.get("data").toString();
                            Gson gson = new Gson();
                            h5Result = gson.fromJson(input, H5Result.class);
                        }
                    } catch (Exception e) {
                        //是否接受不影响业务
                    }
                    // A user is emitted only when the page echoes the sceneType "shortenedProcess"
                    // sent in the extras below. The user is read as JSON from shared storage under
                    // "Channel.Account.SetUserInfo". If it is missing or fails to parse, an
                    // ApiException with code -999 is sent instead.
                    if (h5Result != null) {
                        if (TextUtils.equals(h5Result.sceneType, "shortenedProcess")) {
                            String userInfoJson = StorageUtil.getSharedValue(activity, "Channel.Account.SetUserInfo");
                            User userInfo = null;
                            if (!TextUtils.isEmpty(userInfoJson)) {
                                try {
                                    userInfo = new Gson().fromJson(userInfoJson, User.class);
                                } catch (Exception e) {
                                    userInfo = null;
                                }
                            }
                            if (userSubject != null) {
                                if (userInfo != null) {
                                    userSubject.onNext(userInfo);
                                } else {
                                    ApiException apiException = new ApiException(activity.getString(R.string.passport_login_unlock_fail),
                                            -999,
                                            "unKnown_type");
                                    userSubject.onError(apiException);
                                }
                            }
                        }
                    }
                    ReceiverManager.getInstance().unRegisterReceiverListener(receiver, this);
                }

                @Override
                public void secondVerify(Intent intent) {
                    // The page's code, type, message and data are wrapped in an ApiException and
                    // forwarded as an error. This lets the caller continue with the further
                    // verification the page asked for.
                    MetricsUtil.reportUnfreezeUnlock("\u6210\u529f", exception.code);
                    ApiException apiException = null;
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            String input = bundle.get("data").toString();
                            JSONObject orderStatusJson = new JSONObject(input);
                            int code = orderStatusJson.getInt("code");
                            String type = orderStatusJson.getString("type");
                            String message = orderStatusJson.getString("message");
                            String data = orderStatusJson.getJSONObject("data").toString();
                            apiException = new ApiException(message, code, type, data);
                        }
                    } catch (Exception e) {
                        //是否接受不影响业务
                    }
                    if (userSubject != null) {
                        userSubject.onError(apiException);
                    }
                    ReceiverManager.getInstance().unRegisterReceiverListener(receiver, this);
                }
            });

            // The three extracted values and the sceneType travel to the page as extras. The
            // progress dialog is hidden first, so it does not stay over the web view.
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("unlockType", data.get("userstatus"));
            extras.put("request_code", data.get("requestCode"));
            extras.put("ticket", data.get("ticket"));
            extras.put("sceneType", "shortenedProcess");
            ProgressDialogFragment.hideProgressDialog(activity.getSupportFragmentManager());
            Utils.jumpToWebView(activity, BackGroundUnfreezeApi.getUnlockUnfrozenUrl(), extras);
            // The subject is returned before any result arrives. The listener above delivers it
            // later.
            return userSubject.asObservable();
        } else {
            // Any code outside the handled ones is passed on unchanged as an error.
            return Observable.error(exception);
        }
    }
}
