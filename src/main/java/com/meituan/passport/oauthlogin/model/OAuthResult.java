package com.meituan.passport.oauthlogin.model;

import com.sankuai.meituan.oauth.JarvisInternals;

/**
 * A third-party authorisation to log in or bind with: type (weixin, tencent) and code.
 */
public class OAuthResult extends JarvisInternals {
    public final String type;
    public final String code;

    public OAuthResult(String type, String code) {
        super(type, code);
        this.type = type;
        this.code = code;
    }
}
