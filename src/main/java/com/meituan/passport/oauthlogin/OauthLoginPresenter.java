/*
 * Runs a third-party OAuth login from a fragment. loadData keeps the OAuth result carried by a
 * OneParam, and triggerLogin then builds an OauthLoginService, attaches success and failure
 * callbacks and sends the request. loadData must first receive a param whose locked value is an
 * OAuthResult, or triggerLogin does nothing. The failure callback sends funnel, statistics and
 * monitor reports, each filtered by error code. The inner success callback reports success and,
 * while the fragment is still added, finishes the login through LoginUtils.
 */
package com.meituan.passport.oauthlogin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindedMonitorV2;
import com.meituan.passport.login.fragment.presenter.LoginConstruct;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.service.OauthLoginService;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsForLogin;

public class OauthLoginPresenter extends BasePresenter<LoginConstruct.View> implements LoginConstruct.Presenter {

    /**
     * Set together with oauthResult in loadData; both stay null until a matching param arrives,
     * which keeps triggerLogin inert.
     */
    private OneParam<OAuthResult> loginParams;

    private OAuthResult oauthResult;

    private Fragment hostFragment;

    /**
     * Page name passed both to the login statistics and to the service as its current page.
     */
    private String currentFragment;


    public OauthLoginPresenter(Fragment fragment, String currFragment, LoginConstruct.View view) {
        super(view);
        this.hostFragment = fragment;
        this.currentFragment = currFragment;
    }

    @Override
    public void loadData(BaseParams params) {
        // Params that are not a OneParam, or whose locked value is not an OAuthResult, are ignored
        // and leave any earlier values in place.
        if (params instanceof OneParam) {
            // The generic cast is unchecked at runtime, so the instanceof test on the locked param
            // is what actually guards the type.
            OneParam<OAuthResult> tempParam = ((OneParam<OAuthResult>) params);
            if (tempParam.param.getLockedParam() instanceof OAuthResult) {
                loginParams = (OneParam<OAuthResult>) params;
                oauthResult = tempParam.param.getLockedParam();
            }
        }
    }

    @Override
    public void triggerLogin() {
        if (loginParams != null && oauthResult != null) {
            OauthLoginService service = new OauthLoginService();
            service.setContainer(hostFragment.getActivity());
            service.setContainer(hostFragment);

            // The callback gets the OAuth result captured now, so a later loadData does not change
            // what this request reports.
            OauthLoginCallback oauthLoginCallback = new OauthLoginCallback(hostFragment, oauthResult);
            service.setSuccessCallBacks(oauthLoginCallback);
            service.setFailedCallbacks(new FailedCallbacks() {

                @Override
                public boolean failed(ApiException e, boolean isCancelled) {
                    final String type;
                    // When the login type is not real, funnel reports use "-999" in place of the
                    // OAuth type, while the statistics and monitor calls below still send
                    // oauthResult.type.
                    if (RecommendHelper.getInstance().isLoginTypeReal()) {
                        type = oauthResult.type;
                    } else {
                        type = "-999";
                    }
                    if (e != null && hostFragment != null) {
                        LoginFunnelManager.getInstance().loginOrRegisterReport(hostFragment.getActivity(), type, "login");
                    }
                    // Codes 401 through 405 are left out of failure statistics and status reports:
                    // code 403 is skipped, code 500 is reported.
                    if (e != null && (e.code < 401 || e.code > 405) && hostFragment != null) {
                        StatisticsForLogin.getInstance().statisticsForOauthLoginFail(hostFragment.getActivity(),
                                currentFragment, oauthResult.type, e.code);
                        LoginFunnelManager.getInstance().loginStatusCallbackReport(hostFragment.getActivity(), e.code, type, "login");
                    }

                    // Errors judged as risk-control denials are kept out of the monitor.
                    if (e != null && !PassportExceptionUtil.isRiskControlDenied(e)) {
                        OauthLoginBindedMonitorV2.loginOtherException(e, oauthResult.type);
                    }

                    // loginReport also skips 101157 and 101155 on top of the 401–405 range, so
                    // code 101155 is sent to the status report above but not here.
                    if (e != null && !((e.code >= 401 && e.code <= 405) || e.code == 101157 || e.code == 101155) && hostFragment != null) {
                        LoginFunnelManager.getInstance().loginReport(hostFragment.getActivity(), type, "login", e.code);
                    }
                    return true;
                }
            });
            service.setcurrentPage(currentFragment);
            service.setParams(loginParams);
            service.send();
        }
    }

    /**
     * Inner class, so it reads the presenter's currentFragment when reporting.
     */
    private class OauthLoginCallback extends SuccessCallback<User> {

        private OAuthResult result;

        public OauthLoginCallback(Fragment container, OAuthResult oAuthResult) {
            super(container);
            result = oAuthResult;
        }

        @Override
        protected void onSuccess(User data, Fragment container) {
            // With no fragment nothing is reported and no login is completed.
            if (container == null) {
                return;
            }
            String type = result.type;
            StatisticsForLogin.getInstance().statisticsForOauthLoginSucceed(container.getActivity(),
                    currentFragment, type, 1);
            //监控
            OauthLoginBindedMonitorV2.loginSuccess(result.type, null);
            LoginFunnelManager.getInstance().loginOrRegisterReport(container.getActivity(), result.type, "login");
            LoginFunnelManager.getInstance().loginStatusCallbackReport(container.getActivity(), 1,
                    result.type, "login");
            // reportData comes from SuccessCallback and gates only this report; the reports above
            // always run.
            if (reportData) {
                LoginFunnelManager.getInstance().loginReport(container.getActivity(), result.type, "login", 1);
            }
            // The user is logged in only if the fragment is still attached and useActualLoginType
            // is set; the OAuth type is first mapped through getRealType.
            if (container.isAdded()) {
                LoganManager.i("OauthLoginCallback.onSuccess", "OAuthFragment isAdded()=true");
                if (useActualLoginType) {
                    LoginUtils.login(data, container.getActivity(), 300,
                            RecommendUserManager.getInstance().getRealType(type), true);
                }
            } else {
                LoganManager.i("OauthLoginCallback.onSuccess", "OAuthFragment isAdded()=false");
            }
        }

        /**
         * Empty, so a success delivered to an activity container does nothing here.
         */
        @Override
        protected void onSuccess(User user, FragmentActivity activity) {

        }


    }
}
