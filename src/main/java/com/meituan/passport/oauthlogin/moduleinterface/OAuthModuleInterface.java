/*
 * Plugs the third-party login into passport. It names OAuthLoginActivity as the sign-in page, and
 * when that page answers, it hands a good authorisation to an OauthLoginPresenter for the page
 * that started it.
 */
package com.meituan.passport.oauthlogin.moduleinterface;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.interfaces.OAuthProvider;
import com.meituan.passport.login.fragment.presenter.LoginConstruct;
import com.meituan.passport.oauthlogin.OAuthLoginActivity;
import com.meituan.passport.oauthlogin.OAuthLoginProcessor;
import com.meituan.passport.oauthlogin.OauthLoginPresenter;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.utils.PassportSnackbarBuilder;

/**
 * The third-party login module ("passport.oauthlogin"): its sign-in page gets the platform's
 * authorisation, and the login page's answer logs in with it (OauthLoginPresenter).
 */
public class OAuthModuleInterface implements OAuthProvider {

    @Override
    public boolean showThirdLogin() {
        return true;
    }

    @Override
    public Intent createOAuthLoginIntent(String oAuthLoginType) {
        // The explicit class sends the intent to this module's page, and the type extra is what
        // that page reads to choose between WeChat and QQ.
        return new Intent(NamedThreadFactory.getContext(), OAuthLoginActivity.class)
                .setAction(OAuthLoginProcessor.ACTION_OAUTH_LOGIN)
                .putExtra(OAuthLoginProcessor.EXTRA_TYPE, oAuthLoginType);
    }

    /**
     * The sign-in page's answer to the login page target (operatorType names that page): an
     * authorisation logs in; a failure's message is shown.
     */
    @Override
    public void onActivityResult(Fragment target, String operatorType, int requestCode, int resultCode, Intent data) {
        if (target == null || target.getActivity() == null) {
            return;
        }
        // Only RESULT_OK is read for an authorisation; a cancel or failure leaves result null.
        OAuthResult result = resultCode == Activity.RESULT_OK ? OAuthLoginProcessor.getInstance().processOAuthActivityResult(data) : null;
        if (result == null) {
            String message = OAuthLoginProcessor.getInstance().processOAuthFailedResult(data);
            // A plain cancel carries no message and shows nothing; a failure shows the page's
            // message, such as its QQ error text.
            if (!TextUtils.isEmpty(message)) {
                PassportSnackbarBuilder.makeSnackBar(target.getActivity(), message).show();
            }
            return;
        }
        // The view callbacks here are empty, so this module itself reacts to neither outcome.
        OauthLoginPresenter presenter = new OauthLoginPresenter(target, operatorType, new LoginConstruct.View() {
            @Override
            public void handleLoginSuccess(Object user) {
            }

            @Override
            public void handleLoginFail(ApiException exception) {
            }
        });
        // The authorisation is handed over before the login is started.
        presenter.loadData(new OneParam<>(Param.create(result)));
        presenter.triggerLogin();
    }
}
