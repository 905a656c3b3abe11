package com.meituan.android.paybase.login;

import android.content.Context;

/**
 * 登录模块接口。
 */
public interface LoginProvider {

    /**
     * 判断用户当前是否登录。
     */
    boolean isLogin(Context context);

    /**
     * 跳转登录。
     */
    void login(final Context context);


    /**
     * 设置登录状态改变的监听器。
     */
    void setLoginStateChangedListener(LoginCallback listener);

    /**
     * 获取PayUserID
     */
    String getPayUserID();
}
