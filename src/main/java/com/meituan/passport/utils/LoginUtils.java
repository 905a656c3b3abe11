/*
 * Static helpers for finishing a login and reporting account changes and logouts. login checks the
 * user and activity, records the success through UserCenter, closes the outer fragment and, if
 * asked, finishes the activity with RESULT_OK. reportExChangeableUserLogin and
 * reportUserLogoutInfo build ReportParams and send them through requestResetToken. That method
 * runs on its own thread, needs a non-empty fingerprint, and passes only successful responses or
 * transport failures to its callback. The class also keeps a process-wide last-error map and shows
 * a dialog that sends the user to other login methods.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.Config;
import com.meituan.passport.ExchangeableUserManager;
import com.meituan.passport.PassportContentProviderUtils;
import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.ChangeLoginRequestTicketMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.outer.OuterFragmentStrategy;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.ReportParams;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginUtils {

    private static final String LOG_TAG = "LoginUtils";

    //用户登录返回user后，通知登录成功并记录
    //type :loginType 登录方式
    public static void login(User user, FragmentActivity activity, int type, int apiType, boolean needBackPressIntercept) {
        // Nothing is recorded unless there is a user and a live activity that is not already
        // finishing. In that case only a debug print happens.
        if (user != null && activity != null && !activity.isFinishing()) {
            //埋点 登录成功
            if (RecommendHelper.getInstance().isRecommendMode()) {
                // The recommend-mode success metric is sent before the login is recorded, while
                // the recommend mode flag still holds.
                RecommendLoginMonitor.loginSuccess();
            }
            loginSuccess(user, activity, type, apiType,needBackPressIntercept);

            // The ticket is never logged, only whether it is empty ("empty") or present ("***").
            LoganManager.w("LoginUtils.login", "userid = "
                    + user.id + ",loginAuthTicket = " + (TextUtils.isEmpty(user.loginAuthTicket) ? "empty" : "***"),
                    "createUserApiType = " + apiType);
        } else {
            // noinspection ConstantConditions
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->LoginUtils:login:user is null or activity is null");
            }
        }
    }

    //通知登录成功
    private static void loginSuccess(User user, FragmentActivity activity, int type, int createUserApiType, boolean needBackPressIntercept) {
        UserCenter userCenter = UserCenter.getInstance(activity);
        if (user != null) {
            // The user is already checked in login, so this guard only matters for other callers.
            userCenter.loginSuccess(user, type, createUserApiType);
        }
        // The outer fragment is closed whether or not the activity is finished.
        OuterFragmentStrategy.getInstance().closeOuter();
        // When false, the login activity stays open and the caller is responsible for leaving it.
        if (needBackPressIntercept) {
            finish(activity);
        }
    }

    //设置登录结果并finish掉登录Activity
    public static void finish(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // The isFinishing check means a second call does not set the result or notify the content
        // provider again.
        if (!activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            // Other processes are notified of the OK result through the content provider before
            // the activity closes.
            PassportContentProviderUtils.notifyLoginResultOk(activity, activity.getPackageName());
            activity.finish();
            LoganManager.w("LoginUtils.finish", "login activity has finished ", "");
        }
    }

    public static void reportExChangeableUserLogin(final User oldUser, final User newUser) {
        //用户登录返回new user
        if (newUser == null) {
            return;
        }
        // The new user is added to the exchangeable list even when no report follows.
        ExchangeableUserManager.getInstance().addExchangeableUser(newUser);

        // Reporting needs an old user with a token that differs from the new one. Old token "a"
        // and new token "a" send nothing; old "a" and new "b" send a report.
        if (oldUser == null || TextUtils.isEmpty(oldUser.token)) {
            return;
        }
        //如果用户的token 相同就认为时等价用户，没有发生变化，不产生SwitchLoginInfo 所以不需要调用此接口
        if (TextUtils.equals(oldUser.token, newUser.token)) {
            return;
        }

        ReportParams reportParams = new ReportParams();
        // Both token and oldToken carry the old user's token; only newToken comes from the new
        // user.
        reportParams.token = Param.create(oldUser.token);
        reportParams.oldToken = Param.create(oldUser.token);
        reportParams.newToken = Param.create(newUser.token);
        String unionId = "";
        // If the id lookup throws, the report still goes out with an empty unionId.
        try {
            unionId = OneIdHandler.getInstance(NamedThreadFactory.getContext()).getLocalOneId();
        } catch (Exception e) {
            //do nothing
        }
        reportParams.unionId = Param.create(unionId);
        // A fixed type value is used for this report, while reportUserLogoutInfo takes its type
        // from the caller.
        reportParams.type = Param.create(15000);

        requestResetToken(reportParams, new ICallbackBase<ResetTokenData>() {
            @Override
            public void onFailed(Throwable t) {
                ApiException exception = null;
                // Only an ApiException cause is passed to the monitor. For any other failure, null
                // is passed, and the log uses the throwable's own message.
                if (t != null && t.getCause() instanceof ApiException) {
                    exception = (ApiException) t.getCause();
                }
                LoganManager.w("ReportLogInfoUtils.reportExChangeableUserLogin.onFailed",
                        "exception is: ", exception != null ? exception.getMessage() : t != null ? t.getMessage() : "");
                ChangeLoginRequestTicketMonitor.requestTicketFailed(exception);
            }

            @Override
            public void onSuccess(ResetTokenData resetTokenData) {
                LoganManager.w("ReportLogInfoUtils.reportExChangeableUserLogin.onSuccess",
                        "", "");

                // The stored record describes the old user, pairing its profile fields with the
                // returned ticket.
                ExchangeableUser localUser = new ExchangeableUser();
                localUser.phoneNum = oldUser.mobile;
                localUser.userId = oldUser.id;
                localUser.userName = oldUser.username;
                localUser.avatarUrl = oldUser.avatarurl;

                // A body without data updates nothing and sends no monitor event.
                if (resetTokenData != null && resetTokenData.data != null) {
                    localUser.ticket = resetTokenData.data.ticket;

                    //无论localuser 中是否有ticket，都要更新一下数据
                    ExchangeableUserManager.getInstance().updateExChangeableUser(localUser);

                    // A response without a ticket is counted as a failed ticket request with code
                    // -10000, even though the call itself succeeded.
                    if (TextUtils.isEmpty(localUser.ticket)) {
                        //server返回没有error，但是没有ticket 也认为是异常
                        ChangeLoginRequestTicketMonitor.requestTicketFailed(new ApiException("换登数据上报成功但无ticket", -10000, ""));
                    } else {
                        //存在ticket则认为换登成功
                        ChangeLoginRequestTicketMonitor.requestTicketSuccess();
                    }

                }
            }
        });
    }

    public static void reportUserLogoutInfo(String token, int type, @Nullable LogoutInfo logoutInfo) {
        // Unlike the exchange report, token and type come straight from the caller, and the detail
        // field carries the JSON built by getLogoutPath.
        ReportParams reportParams = new ReportParams();
        reportParams.token = Param.create(token);
        String unionId = "";
        try {
            unionId = OneIdHandler.getInstance(NamedThreadFactory.getContext()).getLocalOneId();
        } catch (Exception e) {
            //do nothing
        }
        reportParams.unionId = Param.create(unionId);
        reportParams.type = Param.create(type);
        String logoutPath = getLogoutPath(logoutInfo);
        reportParams.detail = Param.create(logoutPath);

        requestResetToken(reportParams, new ICallbackBase<ResetTokenData>() {
            @Override
            public void onFailed(Throwable t) {
                LoganManager.w("ReportLogInfoUtils.reportUserLogoutInfo.onFailed",
                        "exception is: ", t != null ? t.getMessage() : "");
            }

            @Override
            public void onSuccess(ResetTokenData resetTokenData) {
                LoganManager.w("ReportLogInfoUtils.reportUserLogoutInfo.onSuccess",
                        "", "");
                // The recorded caller info is cleared only after a successful upload. After a
                // failure it stays for the next report.
                LogoutUtils.getInstance().setCallerInfo(null);
            }
        });
    }

    /**
     * Builds a JSON string that always has methodDetail and isMainProcess, plus the three
     * logoutInfo fields when logoutInfo is present. If building it throws, the method returns
     * null.
     */
    private static String getLogoutPath(@Nullable LogoutInfo logoutInfo) {
        JSONObject object = new JSONObject();
        String result = null;
        try {
            object.put("methodDetail", LogoutUtils.getInstance().getCallerInfo());
            object.put("isMainProcess", ProcessUtils.isMainProcess(NamedThreadFactory.getContext()));
            if (logoutInfo != null) {
                object.put("componentName", logoutInfo.getComponentName());
                object.put("logoutScenes", logoutInfo.getLogoutScene());
                object.put("extraInfo", logoutInfo.getLogoutExtraInfo());
            }
            result = object.toString();
        } catch (Throwable e) {
            //do nothing
        }
        return result;
    }

    private static void requestResetToken(ReportParams reportParams, ICallbackBase<ResetTokenData> callback) {
        // Both report kinds use this thread name. The request body and headers are prepared off
        // the caller's thread.
        Jarvis.newThread("thread-reportUserLogoutInfo", new Runnable() {
            @Override
            public void run() {
                String fingerPrint = NetUtils.getFingerPrint();
                // Without a fingerprint the method returns silently, and neither callback method
                // is ever called.
                if (TextUtils.isEmpty(fingerPrint)) {
                    return;
                }
                String uuid = NetUtils.getUUID();
                Call<ResetTokenData> call = NetUtils.getUserApi().reportLogoutInfo(fingerPrint, uuid, reportParams.getFieldMap());
                LoganManager.w("ReportLogInfoUtils.requestResetToken", "start to report", "");
                // The call is asynchronous, so the log line after it may run before any response
                // arrives.
                call.enqueue(new Callback<ResetTokenData>() {
                    @Override
                    public void onFailure(Call<ResetTokenData> call, Throwable t) {
                        Utils.reportExceptionByLogan(getClass(), t);
                        if (callback != null) {
                            callback.onFailed(t);
                        }
                    }

                    @Override
                    public void onResponse(Call<ResetTokenData> tokenCall, Response<ResetTokenData> tokenResponse) {
                        // A non-success status or null body calls neither onSuccess nor onFailed,
                        // so callers see nothing for such responses.
                        if (tokenResponse != null && tokenResponse.body() != null && tokenResponse.isSuccessful()) {
                            ResetTokenData resetTokenData = tokenResponse.body();
                            if (callback != null) {
                                callback.onSuccess(resetTokenData);
                            }
                        }
                    }
                });
                LoganManager.w("ReportLogInfoUtils.reportUserLogoutInfo", "unionId is: ", "unionId: " + reportParams.unionId);
            }
        }).start();

    }

    /**
     * Process-wide last error. It is null until setError first runs, and each call replaces the
     * whole map.
     */
    private static Map<String, Object> errorMap = null;

    public static void setError(int errCode, String message, String type) {
        errorMap = new HashMap<>();
        errorMap.put("code", errCode);
        errorMap.put("message", message);
        errorMap.put("type", type);
    }

    public static Map<String, Object> getError() {
        // Returns the live map rather than a copy, so a later setError gives callers who call
        // again a new map.
        return errorMap;
    }

    public static boolean isOperatorType(int loginType) {
        // True only for the login type values 300, 400 and 500.
        return loginType == 300
                || loginType == 400
                || loginType == 500;
    }

    public static void showLoginOtherDialog(final FragmentActivity activity, Exception e) {
        // Without an activity or an exception there is nothing to show, so no dialog and no
        // metrics.
        if (activity == null || e == null) {
            return;
        }
        int dialogLayout = R.layout.passport_recommend_center_dialog;
        String buttonText = Utils.getString(activity, R.string.passport_recommend_login_other_login_methods);
        final ConfirmDialog loginOtherAccountDialog = ConfirmDialog.Builder.getInstance()
                .setLayout(dialogLayout)
                .setExpect(3)
                .setMessage(e.getMessage())
                .setClickButtonText(buttonText)
                .setClickCloseBtnClickListener(v -> {
                })
                .setClickButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        LoginFunnelManager.getInstance().accountNotBindedClick(activity);
                        // The button leaves recommend mode for the normal login flow, after the
                        // funnel click is recorded.
                        RecommendHelper.getInstance().jumpToNormalLogin(activity);
                        MetricsUtil.reportRecommendDialogClick("没有手机号弹窗", "登录其他账号");
                    }
                })
                .setDisableBackPress(true)
                .build();
        // Not cancelable and with back press disabled, so the dialog is dismissed only through its
        // own buttons.
        loginOtherAccountDialog.setCancelable(false);
        // The show is posted to the main thread, so callers on any thread can use this method. The
        // view metrics are sent only once the dialog is actually shown.
        Utils.runUiOnMainThread(new Runnable() {

            @Override
            public void run() {
                loginOtherAccountDialog.show(activity.getSupportFragmentManager(), "loginOtherAccountDialog");
                LoginFunnelManager.getInstance().accountNotBindedView(activity);
                MetricsUtil.reportRecommendDialogShow("没有手机号弹窗");
            }
        });
    }

}
