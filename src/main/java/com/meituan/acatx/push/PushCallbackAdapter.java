package com.meituan.acatx.push;

import com.dianping.base.push.pushservice.PushService;
import com.meituan.msi.bean.MsiCustomContext;

/**
 * Hands the push token to the MSI caller that asked for it; the target must be a
 * MsiCustomContext, or the cast throws ClassCastException.
 */
public final class PushCallbackAdapter implements PushService.TokenListener {
    public final Object callbackTarget;

    public PushCallbackAdapter(Object target) {
        this.callbackTarget = target;
    }

    @Override
    public final void onToken(String token) {
        CatDeskPushApi.deliverPushToken((MsiCustomContext) callbackTarget, token);
    }
}
