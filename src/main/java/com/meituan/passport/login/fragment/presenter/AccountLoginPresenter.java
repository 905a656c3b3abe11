/*
 * Runs an account-and-password login for a host fragment and reports the outcome. The caller first
 * passes the parameters through loadData, then calls triggerLogin. triggerLogin builds an
 * account-login network service, wires in the stored parameters, the host fragment, a success
 * callback and a shared failure callback, and sends it. Failures are reported to funnel,
 * statistics and monitor helpers, and a wrong-password error is posted to the view on the UI
 * thread. Once onViewDestroy clears the host fragment, the failure callback skips all of its
 * reporting.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.skyeyemonitor.module.AccountLoginMonitor;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.AccountLoginParams;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.successcallback.AccountLoginSuccessCallback;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.StatisticsForLogin;
import com.meituan.passport.utils.StatisticsUtils;

import java.util.Arrays;

@SuppressWarnings("unchecked")
public class AccountLoginPresenter extends BasePresenter<LoginConstruct
        .View> implements
        LoginConstruct.Presenter {
    /**
     * Set only by loadData and null until an AccountLoginParams arrives; triggerLogin does nothing
     * while it is null.
     */
    private AccountLoginParams accountLoginParams;
    /**
     * One instance serves every request this presenter sends, so failCount keeps counting wrong
     * passwords across repeated attempts and is never reset.
     */
    private final FailedCallbacks accountFailCallback = new FailedCallbacks() {
        private int failCount = 0;
        @Override
        public boolean failed(ApiException apiException, boolean isAlreadyRetry) {
            // With no host fragment or no exception, nothing is reported and the method falls
            // through to return true.
            if (hostFragment != null && apiException != null) {
                // The avatar type is "account" when RecommendHelper reports a real login type and
                // the fixed fallback string otherwise; it tags both funnel reports below.
                String avatarType = RecommendHelper.getInstance().isLoginTypeReal() ? "account" : "-999";
                LoginFunnelManager.getInstance().loginStatusCallbackReport(getActivity(), apiException.code, avatarType, "login");
                StatisticsForLogin.getInstance().statisticsForAccountLoginFail(hostFragment.getActivity(), apiException.code);
                // wrong password
                if (apiException.code == 101005) {
                    failCount++;
                    // Each of the first three wrong passwords logs a view event. From the fourth
                    // on, the running count goes into the exception's extra message before it
                    // reaches the view, so the fourth failure carries "4".
                    if (failCount > 3) {
                        apiException.setExtraMessage(String.valueOf(failCount));
                    } else {
                        StatisticsUtils.viewEvent(this, "b_tsbc6wta", "c_01clrpum");
                    }
                    // Posted to the UI thread before monitoring, so the view gets the error even
                    // when this callback runs on another thread.
                    runOnUIThread(apiException);
                    AccountLoginMonitor.wrongPassword(apiException);
                    LoginFunnelManager.getInstance().loginReport(hostFragment.getActivity(), avatarType, "login", apiException.code);
                    // Returns false only after the view has been given the error; this branch does
                    // its own funnel report and skips every check below.
                    return false;
                }
                // The monitor records all other failures except risk-control denials and codes 401
                // to 405.
                if (!PassportExceptionUtil.isRiskControlDenied(apiException) && !Arrays.asList(
                        new Integer[]{401, 402, 403, 404, 405}).contains(apiException.code)) {
                    AccountLoginMonitor.otherException(apiException);
                }
                // The funnel report is skipped for operator mobile-resale errors, code 101157 and
                // codes 401 to 405, and through the switch for codes 121048 and 121060; every
                // other code is reported.
                if (!PassportExceptionUtil.isMobileResaleByOperator(apiException.code) && apiException.code != 101157 && !Arrays.asList(
                        new Integer[]{401, 402, 403, 404, 405}).contains(apiException.code)) {
                    switch (apiException.code) {
                        case 121048:
                        case 121060:
                            break;
                        default:
                            LoginFunnelManager.getInstance().loginReport(hostFragment.getActivity(), avatarType, "login", apiException.code);
                            break;
                    }
                }
            }
            // Every path except wrong password returns true, including the one taken after the
            // host fragment was cleared.
            return true;
        }
    };
    private Fragment hostFragment;

    public AccountLoginPresenter(Fragment hostFragment, LoginConstruct.View view) {
        super(view);
        this.hostFragment = hostFragment;
    }

    @NonNull
    private INetWorkService<AccountLoginParams, User> buildAccountLoginNetWorkService() {
        INetWorkService<AccountLoginParams, User> accountLoginService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_ACCOUNT_LOGIN);
        accountLoginService.setParams(accountLoginParams);
        accountLoginService.setContainer(hostFragment);
        accountLoginService.setSuccessCallBacks(new LoginCallback(hostFragment, accountLoginParams));
        accountLoginService.setFailedCallbacks(accountFailCallback);
        return accountLoginService;
    }

    /**
     * Posts nothing if the view is already gone when the failure arrives; the runnable reads the
     * view again when it runs.
     */
    private void runOnUIThread(@NonNull final ApiException apiException) {
        if (getView() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().handleLoginFail(apiException);
                }
            });
        }
    }

    @Override
    public void loadData(BaseParams baseParams) {
        // Any other parameter type is ignored and the previous value stays in place.
        if (baseParams instanceof AccountLoginParams)
            accountLoginParams = (AccountLoginParams) baseParams;
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        // With the fragment reference cleared, the failure callback stops reporting for any
        // response that arrives afterwards.
        hostFragment = null;

    }

    @Override
    public void triggerLogin() {
        if (accountLoginParams == null)
            return;
        INetWorkService<AccountLoginParams, User> netWorkService = buildAccountLoginNetWorkService();
        netWorkService.send();
    }

    /**
     * Static, so it holds no reference to the presenter; it keeps the parameters it was created
     * with.
     */
    private static class LoginCallback extends AccountLoginSuccessCallback {
        private final AccountLoginParams loginParams;

        public LoginCallback(Fragment fragment, AccountLoginParams params) {
            super(fragment);
            loginParams = params;
        }

        @Override
        protected void onSuccess(User user, Fragment fragment) {
            // Login records and success reports happen only while the fragment is still added;
            // super.onSuccess runs either way.
            if (fragment != null && fragment.isAdded()) {
                // Only a login that carried a mobile number records the account login type and the
                // locked country code and number.
                if (loginParams.mobile != null) {
                    LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginType(LoginRecord.LoginType.ACCOUNT);
                    String countryCode = loginParams.mobile.getLockedParam().countryCode;
                    String number = loginParams.mobile.getLockedParam().number;
                    LoginRecord.getInstance(NamedThreadFactory.getContext()).recordLoginAccount(countryCode, number);
                }
                StatisticsForLogin.getInstance().statisticsForAccountLoginSucceed(fragment.getActivity());
                LoginFunnelManager.getInstance().loginStatusCallbackReport(fragment.getActivity(), 1, "account", "login");
                // reportData is inherited from AccountLoginSuccessCallback and gates only the
                // extra funnel report with result 1.
                if (reportData) {
                    LoginFunnelManager.getInstance().loginReport(fragment.getActivity(), "account", "login", 1);
                }
            }
            super.onSuccess(user, fragment);
        }
    }
}
