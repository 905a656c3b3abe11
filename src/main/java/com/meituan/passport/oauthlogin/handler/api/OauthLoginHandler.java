/*
 * Login variant of the authorization flow. After a successful authorization it sends the OAuth
 * result to the login service. On success the returned user is stored, either through the
 * multi-process path or through a direct login depending on the process, and then the caller and
 * the login monitor are notified. On failure it counts a total-login failure, releases the
 * receiver, notifies the caller and logs; the exception goes to the login monitor unless it is a
 * risk-control denial.
 */
package com.meituan.passport.oauthlogin.handler.api;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportContentProviderUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindedMonitorV2;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.oauthlogin.handler.exception.OauthException;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.service.OauthLoginService;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.OauthUtil;
import com.sankuai.common.utils.ProcessUtils;

public class OauthLoginHandler extends OauthBaseHandler {
    @Override
    protected void doOAuthSuccess(FragmentActivity activity, OAuthResult oAuthResult) {
        // oAuthResult is non-null here because the base class calls this only after a null check.
        // The success callback captures the activity, the current caller callback and the result;
        // the failure callback keeps only the OAuth type.
        NetWorkService oauthLoginService = new OauthLoginService();
        oauthLoginService.setContainer(activity);
        oauthLoginService.setSuccessCallBacks(new OauthLoginSuccessCallback(activity, oauthCallBack, oAuthResult));
        oauthLoginService.setFailedCallbacks(new OauthLoginFailedCallback(oAuthResult.type));
        oauthLoginService.setParams(new OneParam<>(Param.create(oAuthResult)));
        oauthLoginService.send();
    }

    @Override
    protected void doOAuthFail(String message) {
        if (oauthCallBack != null) {
            oauthCallBack.onFail(new OauthException(message));
            LoganManager.w("OauthLoginHandler.doOAuthFail", "failed, message = ", message);
        }
    }

    /**
     * Keeps its own reference to the caller callback, taken when the callback was constructed.
     */
    private class OauthLoginSuccessCallback extends SuccessCallback<User> {
        private OauthServiceHandler.OauthCallBack callBack;
        private OAuthResult result;

        public OauthLoginSuccessCallback(FragmentActivity activity, OauthServiceHandler.OauthCallBack callBack, OAuthResult result) {
            super(activity);
            this.callBack = callBack;
            this.result = result;
        }

        /**
         * The fragment overload has an empty body; only the activity overload acts on a login.
         */
        @Override
        protected void onSuccess(User user, Fragment fragment) {

        }

        @Override
        protected void onSuccess(User user, FragmentActivity activity) {
            // The receiver is released before the null check, so it is freed even when no user
            // came back.
            unregisterReceiver();
            if (user == null) {
                return;
            }
            LoganManager.w("OauthLoginHandler.successCallBacks", "", "");
            // In a secondary process the user is stored as the multi-process user and the main
            // process is notified. In the main process loginSuccess gets 300 and then 700 for a
            // QQ-type result or 600 otherwise; for example, a non-QQ type gives 600.
            if (!ProcessUtils.isMainProcess(activity)) {
                UserCenter userCenter = UserCenter.getInstance(activity);
                userCenter.setMultiProcessUser(user);
                PassportContentProviderUtils.notifyMainProcessLogin(activity, user);
            } else {
                UserCenter userCenter = UserCenter.getInstance(activity);
                userCenter.loginSuccess(user, 300, result != null && OauthUtil.isQQOauthType(result.type) ? 700 : 600);
            }
            if (callBack != null) {
                callBack.onSuccess();
            }
            OauthLoginBindedMonitorV2.loginSuccess(result.type, null);
        }
    }

    private class OauthLoginFailedCallback implements FailedCallbacks {
        private String oauthType;

        public OauthLoginFailedCallback(String oauthType) {
            this.oauthType = oauthType;
        }

        @Override
        public boolean failed(ApiException exception, boolean forHere) {
            // The failure count and the receiver release happen before the null check, so a null
            // exception is still counted but notifies no one.
            PassportTotalLoginMonitor.loginFailed();
            unregisterReceiver();
            if (exception == null) {
                return false;
            }

            if (oauthCallBack != null) {
                oauthCallBack.onFail(new OauthException(exception.code, exception.getMessage(), exception.type));
            }
            LoganManager.w("OauthLoginHandler.OauthLoginFailedCallback", "failed, exception.getMessage = ", exception.getMessage());
            // Risk-control denials are left out of the login monitor's exception report.
            if (!PassportExceptionUtil.isRiskControlDenied(exception)) {
                OauthLoginBindedMonitorV2.loginOtherException(exception, oauthType);
            }
            return false;
        }
    }
}
