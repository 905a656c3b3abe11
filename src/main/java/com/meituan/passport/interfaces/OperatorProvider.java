/*
 * Sets out what passport needs from a carrier one-key login module. This covers support checks,
 * SDK start and pre-login, start notices through OperatorInitListener, the masked number and
 * access token, and the login page's presenter and failure handling.
 */
package com.meituan.passport.interfaces;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.plugins.OperatorSwitchCallback;

/**
 * The carrier one-key login module, as passport finds it through the service loader.
 */
public interface OperatorProvider {

    boolean supportOperatorLogin();

    String getChinaMobileSecurityPhone();

    void initOperatorLogin(FragmentActivity activity);

    /**
     * Takes a Context together with the listener, while removal takes the listener alone.
     */
    void addOperatorInitedListener(Context context, OperatorInitListener listener);

    void removeOperatorInitListener(OperatorInitListener listener);

    int getPreloginState();

    String getSecurityPhoneSceneType();

    /**
     * Returns nothing; the token arrives through the UMCLoginCallback.
     */
    void getAccessToken(UMCLoginCallback callback);

    OperatorSwitchCallback getOperatorSwitchCallback(Context context);

    long beginGetPhoneNumTime();

    void initAndPreLogin(String securityPhone, LoginActivity.PreLoginCallback preLoginCallback);

    void loginFailed(String thirdPartyLoginType, int loginType, Fragment fragment, MobileOperatorLoginConstract.Presenter fragmentPresenter);

    MobileOperatorLoginConstract.Presenter createOperatorLoginPresenter(Fragment fragment, MobileOperatorLoginConstract.View view);
}
