/*
 * Default login-page switches and timings, each a constant so a host can override single methods.
 * The privacy dialog, account login page and recommended login are off, dynamic-code phone binding
 * is on, and the code length is 6.
 */
package com.meituan.passport.plugins;

public class LoginTabOrderHook {
    public boolean showPrivacyTermDialog() {
        return false;
    }

    public int getABVerificationCodeLen() {
        return 6;
    }

    public boolean recommendLoginABTest() {
        return false;
    }

    /**
     * 使用动态短信验证码进行绑定手机操作
     *
     * @return 为true时，使用动态短信验证码进行绑定手机操作；为false时，使用传统短信进行绑定手机操作
     */
    public boolean useDynamicCodeBindPhone() {
        return true;
    }

    /**
     * 展示账号登录开关
     * @return 为true时，展示手机号/账号登录功能；为false时，不展示且只能通过快捷登录
     */
    public boolean showAccountLoginPage() {
        return false;
    }

    public int getOuterLoadingTime() {
        // 5 * 1000 evaluates to 5000, while getLoadingTime below returns 0.
        return 5 * 1000;
    }

    public int getLoadingTime() {
        return 0;
    }

    @Deprecated public boolean isShowGuide(){
        return false;
    }

    /**
     * 控制登录页是否展示新手机号验证frag
     */
    @Deprecated public boolean useNewIdentityVerificationFragment() {
        return false;
    }

    /**
     * 控制输入验证码页”该手机号未注册“按钮样式
     */
    @Deprecated public boolean showMobileNotInUseButton() {
        return false;
    }
}
