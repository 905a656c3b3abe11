/*
 * Drives the carrier one-key login for a page that implements MobileOperatorLoginConstract.View.
 * loadDatas shows the masked number, taking the cached one from OperatorLoginCenter or fetching it
 * through a pre-login. triggerLogin asks the carrier SDK for a token, then login builds
 * UmcLoginParams and sends them through UnicomLoginService. SDK callbacks are moved onto the UI
 * thread before they touch the view. onViewDestroy clears the fragment, so results that arrive
 * later stop at the isAdded check.
 */
package com.meituan.passport.onekeylogin;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.interfaces.UMCLoginCallback;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.onekeylogin.callback.MobileOperatorLoginSuccessCallback;
import com.meituan.passport.onekeylogin.model.UmcLoginParams;
import com.meituan.passport.onekeylogin.service.UnicomLoginService;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.presenter.BasePresenter;

/**
 * The carrier one-key login: it shows the SIM's masked number, then gets the carrier's token for
 * it and logs in with that token. Failures go to the page's handleLoginFail.
 */
public class MobileOperatorLoginPresenter extends BasePresenter<MobileOperatorLoginConstract.View>
        implements MobileOperatorLoginConstract.Presenter {
    /**
     * Used as the service's container and for the success callback; it is null after
     * onViewDestroy.
     */
    private Fragment fragment;

    public MobileOperatorLoginPresenter(Fragment fragment, MobileOperatorLoginConstract.View view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void loadDatas() {
        // A number cached by an earlier successful pre-login saves a second SDK round trip.
        String securityPhone = OperatorLoginCenter.INSTANCE.getSecurityPhone();
        if (!TextUtils.isEmpty(securityPhone)) {
            getView().refreshSecurityPhoneView(securityPhone);
            return;
        }
        OperatorLoginUtil.getInstance(NamedThreadFactory.getContext()).preLogin(new OperatorLoginUtil.UMCGetPhoneInfoCallback() {
            @Override
            public void onSuccess(OperatorLoginUtil.UMCPhoneResultBean result) {
                // A null result shows "", which leaves the view to choose its own fallback text.
                runOnUiThread(() -> getView().refreshSecurityPhoneView(result == null ? "" : result.securityphone));
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // A failure is not reported as an error; the view just gets an empty number.
                runOnUiThread(() -> getView().refreshSecurityPhoneView(""));
            }
        });
    }

    @Override
    public void triggerLogin() {
        final OperatorHook hook = PassportPlugins.getInstance().getCurrentOperatorHook();
        // Without a registered carrier hook there is no app id or operator for the request, so
        // nothing starts and no loading is shown.
        if (hook == null || fragment == null) {
            return;
        }
        getView().showLoading();
        OperatorLoginUtil.getInstance(NamedThreadFactory.getContext()).login(new UMCLoginCallback() {
            @Override
            public void onSuccess(UMCLoginResultBean result) {
                // The loading indicator stays up until login runs on the UI thread.
                runOnUiThread(() -> login(hook, result));
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> {
                    getView().hideLoading();
                    getView().handleLoginFail(message, code);
                });
            }
        });
    }

    /**
     * Runs on the UI thread once the carrier SDK has returned its token.
     */
    private void login(OperatorHook hook, UMCLoginCallback.UMCLoginResultBean result) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        getView().hideLoading();
        UmcLoginParams params = new UmcLoginParams();
        params.operatorType = Param.create(hook.getOperator());
        params.appidParam = Param.create(hook.getAppId());
        // A null SDK result still sends a request, with an empty token.
        params.tokenParam = Param.create(result == null ? "" : result.accessToken);
        // The unique id, extra token and operator are optional and are added only when non-empty,
        // so blank values are never sent.
        if (result != null) {
            if (!TextUtils.isEmpty(result.uniqueId)) {
                params.uniqueIdParam = Param.create(result.uniqueId);
            }
            if (!TextUtils.isEmpty(result.extraToken)) {
                params.extraTokenParam = Param.create(result.extraToken);
            }
            if (!TextUtils.isEmpty(result.operator)) {
                params.operatorParam = Param.create(result.operator);
            }
        }
        UnicomLoginService service = new UnicomLoginService();
        service.setContainer(fragment);
        service.setParams(params);
        service.setSuccessCallBacks(new MobileOperatorLoginSuccessCallback(fragment, hook.getOperator()));
        // Service errors go to onLoginFailed, which hands them to the page.
        service.setFailedCallbacks(this::onLoginFailed);
        service.send();
    }

    private boolean onLoginFailed(ApiException exception, boolean forHere) {
        // A missing exception is reported as a null message with code -999.
        getView().handleLoginFail(exception == null ? null : exception.getMessage(), exception == null ? -999 : exception.code);
        return false;
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        fragment = null;
    }
}
