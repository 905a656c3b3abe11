/*
 * Exposes operator one-key login to the passport module by forwarding each OperatorProvider call.
 * Most calls go to the OperatorLoginCenter singleton, and some go to OperatorLoginUtil,
 * OperatorLoginResultUtil or a new presenter. The class keeps no fields of its own. Calls without
 * a context argument, such as getAccessToken and initAndPreLogin, use the ContextSingleton
 * instance instead.
 */
package com.meituan.passport.onekeylogin.moduleinterface;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.interfaces.OperatorInitListener;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.interfaces.UMCLoginCallback;
import com.meituan.passport.login.fragment.presenter.MobileOperatorLoginConstract;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginResultUtil;
import com.meituan.passport.onekeylogin.OperatorLoginUtil;
import com.meituan.passport.plugins.OperatorSwitchCallback;

public class OperatorModuleInterface implements OperatorProvider {

    @Override
    public boolean supportOperatorLogin() {
        return OperatorLoginCenter.INSTANCE.supportOperatorLogin();
    }

    @Override
    public String getChinaMobileSecurityPhone() {
        return OperatorLoginCenter.INSTANCE.getChinaMobileSecurityPhone();
    }

    @Override
    public void initOperatorLogin(FragmentActivity activity) {
        OperatorLoginCenter.INSTANCE.init(activity);
    }

    @Override
    public void addOperatorInitedListener(Context context, OperatorInitListener listener) {
        // Registration takes a context but removal takes only the listener, so the same listener
        // instance must be passed to removeOperatorInitListener.
        OperatorLoginCenter.INSTANCE.addOperatorInitListener(context, listener);
    }

    @Override
    public void removeOperatorInitListener(OperatorInitListener listener) {
        OperatorLoginCenter.INSTANCE.removeOperatorInitListener(listener);
    }

    @Override
    public int getPreloginState() {
        return OperatorLoginCenter.INSTANCE.getPreloginState();
    }

    @Override
    public String getSecurityPhoneSceneType() {
        return OperatorLoginCenter.INSTANCE.getSecurityPhoneSceneType();
    }

    @Override
    public void getAccessToken(UMCLoginCallback callback) {
        // The result reaches the caller only through the callback; this method itself returns
        // nothing.
        OperatorLoginUtil.getInstance(ContextSingleton.getInstance()).login(callback);
    }

    @Override
    public OperatorSwitchCallback getOperatorSwitchCallback(Context context) {
        // Uses the caller's context to get the util instance, unlike getAccessToken, which uses
        // ContextSingleton.
        return OperatorLoginUtil.getInstance(context).getOperatorSwitchCallback();
    }

    @Override
    public long beginGetPhoneNumTime() {
        return OperatorLoginCenter.INSTANCE.beginGetPhoneNumTime();
    }

    @Override
    public void initAndPreLogin(String securityPhone, LoginActivity.PreLoginCallback preLoginCallback) {
        // Initialization and prelogin are started in one call with the ContextSingleton instance,
        // and the outcome is reported through preLoginCallback.
        OperatorLoginCenter.INSTANCE.initAndPrelogin(ContextSingleton.getInstance(), securityPhone, preLoginCallback);
    }

    /**
     * 登录失败统一处理
     */
    @Override
    public void loginFailed(String thirdPartyLoginType, int loginType, Fragment fragment, MobileOperatorLoginConstract.Presenter fragmentPresenter) {
        OperatorLoginResultUtil.loginFailed(thirdPartyLoginType, loginType, fragment, fragmentPresenter);
    }

    @Override
    public MobileOperatorLoginConstract.Presenter createOperatorLoginPresenter(Fragment fragment, MobileOperatorLoginConstract.View view) {
        // A new presenter is built on every call with nothing cached, so each fragment gets its
        // own instance.
        return new MobileOperatorLoginPresenter(fragment, view);
    }

}
