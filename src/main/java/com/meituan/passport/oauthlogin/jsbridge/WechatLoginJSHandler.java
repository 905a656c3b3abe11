package com.meituan.passport.oauthlogin.jsbridge;

import com.meituan.passport.oauthlogin.handler.api.OauthServiceHandler;

/**
 * The web page's "meituan.loginByWechat": logs in with the user's WeChat account through the
 * WeChat sign-in (the bind handler's flow), and answers the page with success or the failure's
 * code and message.
 */
public class WechatLoginJSHandler extends WechatBindJSHandler {

    @Override
    protected int serviceType() {
        return OauthServiceHandler.OauthServiceType.LOGIN;
    }
}
