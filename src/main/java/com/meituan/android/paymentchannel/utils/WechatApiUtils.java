/*
 * Lazily creates one WeChat API object for the process with double-checked locking. It registers
 * the object with the app's WeChat id before publishing it, so every caller gets the same
 * registered instance.
 */
package com.meituan.android.paymentchannel.utils;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.mark.baseline.Mark;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API of this app, registered with the app's WeChat id.
 */
public final class WechatApiUtils {
    private static volatile IWXAPI api;

    private WechatApiUtils() {
    }

    public static IWXAPI getWXApi() {
        if (api == null) {
            synchronized (WechatApiUtils.class) {
                if (api == null) {
                    String appId = Mark.props().wxAppId();
                    IWXAPI created = WXAPIFactory.createWXAPI(PayConfig.getInstance().getApplicationContext(), appId, true);
                    // Registration happens before the volatile write below, so no thread sees an
                    // unregistered object. If creation throws, api stays null and the next call
                    // tries again.
                    created.registerApp(appId);
                    api = created;
                }
            }
        }
        return api;
    }
}
