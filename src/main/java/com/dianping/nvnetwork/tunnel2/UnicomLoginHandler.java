/*
 * One target is cast per interface. As a Func2 it is a UnicomLoginService, and login's result for
 * the two strings is returned. As an Action1 it is a TunnelManager whose onReconnected runs, with
 * the received value ignored; LoginStatusCheck attaches it as the reconnect success handler.
 */
package com.dianping.nvnetwork.tunnel2;

import com.meituan.passport.onekeylogin.service.UnicomLoginService;

import rx.functions.Action1;
import rx.functions.Func2;

public final /* synthetic */ class UnicomLoginHandler implements Action1, Func2 {
    public final /* synthetic */ Object target;

    public /* synthetic */ UnicomLoginHandler(Object unicomLoginService) {
        this.target = unicomLoginService;
    }

    @Override
    public final Object call(Object first, Object second) {
        return UnicomLoginService.login((UnicomLoginService) this.target, (String) first, (String) second);
    }

    @Override
    public final void call(Object result) {
        TunnelManager.onReconnected((TunnelManager) this.target);
    }
}
