package com.meituan.passport.pojo;

import android.text.TextUtils;

import com.meituan.passport.R;

/**
 * A login way offered as an icon on the login page: its type and icons (the one-key way has one
 * per carrier).
 */
public class OAuthItem {
    public static final OAuthItem WEIXIN = new OAuthItem("weixin", "微信", R.drawable.passport_wechat_ic_normal);
    public static final OAuthItem QQ = new OAuthItem("tencent", "QQ", R.drawable.passport_qq_ic_normal);
    public static final OAuthItem PASSWORD_FREE = new OAuthItem("password_free", "一键登录", R.drawable.passport_onekey_icon);
    public static final OAuthItem VERIFICATION_PASSWORD = new OAuthItem("verification_password", "验证码登录", R.drawable.passport_recommend_other_login_ic);
    private static final OAuthItem[] ALL = {WEIXIN, QQ, PASSWORD_FREE, VERIFICATION_PASSWORD};

    public final String type;
    /** The way's name as shown and reported. */
    public final String name;
    public final int imageRes;
    public final int mobileRes;
    public final int telephoneRes;
    public final int unicomRes;

    private OAuthItem(String type, String name, int imageRes) {
        this.type = type;
        this.name = name;
        this.imageRes = imageRes;
        this.mobileRes = imageRes;
        this.telephoneRes = imageRes;
        this.unicomRes = imageRes;
    }

    /**
     * The item of a type, or null for an unknown one.
     */
    public static OAuthItem from(String type) {
        for (OAuthItem item : ALL) {
            if (TextUtils.equals(item.type, type)) {
                return item;
            }
        }
        return null;
    }
}
