package com.sankuai.meituan.oauth;

import java.io.Serializable;

/**
 * The result a third-party sign-in (WeChat, QQ) hands back in the "oauth_result" extra: the
 * platform's type and the authorisation code it gave.
 */
public class JarvisInternals implements Serializable {
    private final String type;
    private final String code;

    public JarvisInternals(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
