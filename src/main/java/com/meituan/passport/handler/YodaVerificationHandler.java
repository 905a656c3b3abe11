/*
 * Starts a Yoda second verification on a given activity, optionally applying a BusinessUIConfig
 * that is set either directly or from a theme resource. The config must be set before
 * startConfirm, which registers it on the YodaConfirm instance only when one exists.
 */
package com.meituan.passport.handler;

import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.BusinessUIConfig;

public class YodaVerificationHandler {

    private FragmentActivity fragmentActivity;

    public YodaVerificationHandler(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    private BusinessUIConfig yodaUIConfig;

    public void setYodaUIConfig(BusinessUIConfig config) {
        this.yodaUIConfig = config;
    }

    /**
     * 验证主题
     */
    public void setYodaTheme(@StyleRes int theme) {
        // A theme of 0 is ignored and keeps any config set earlier; any other theme replaces that
        // config with a new one.
        if (theme == 0) {
            return;
        }
        //设置自定义跳转Yoda页面主题,theme 是主题资源id
        BusinessUIConfig config = BusinessUIConfig.create();
        config.setThemeStyleId(theme);
        this.yodaUIConfig = config;
    }

    /**
     * 二次验证
     */
    public void startConfirm(String yodaVerificationInfo, YodaResponseListener responseListener) {
        // Any exception from getInstance, registration or startConfirm is swallowed, so in that
        // case responseListener gets nothing from this call.
        try {
            YodaConfirm confirmInstance = YodaConfirm.getInstance(fragmentActivity, responseListener);
            if (yodaUIConfig != null) {
                confirmInstance.registerBusinessUIConfig(this.yodaUIConfig);
            }
            confirmInstance.startConfirm(yodaVerificationInfo);
        } catch (Exception ignored) {//捕获yoda crash
        }

    }

}
