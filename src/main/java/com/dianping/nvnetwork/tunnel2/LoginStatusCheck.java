/*
 * As an Rx Action1 it watches TunnelStatus updates for a TunnelManager. As a Func2 it forwards two
 * strings to MobileLoginService.login with the target cast to that service.
 */
package com.dianping.nvnetwork.tunnel2;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetworkSettings;
import com.dianping.nvnetwork.util.NetworkStateUtils;
import com.meituan.passport.onekeylogin.service.MobileLoginService;

import rx.functions.Action1;
import rx.functions.Func2;

public final /* synthetic */ class LoginStatusCheck implements Action1, Func2 {
    public final /* synthetic */ Object target;

    public /* synthetic */ LoginStatusCheck(Object tunnelManager) {
        this.target = tunnelManager;
    }

    @Override
    public final void call(Object status) {
        TunnelManager tunnelManager = (TunnelManager) this.target;
        TunnelStatus tunnelStatus = (TunnelStatus) status;
        // A reconnect starts only when the status has state 2, the client status equals 10001,
        // network settings are enabled and not suspended, and the network is available; otherwise
        // nothing happens, including for a null status. Success goes to UnicomLoginHandler, which
        // calls onReconnected, and errors go to ErrorIgnoringAction.
        if (tunnelStatus != null && tunnelStatus.state == 2 && NVGlobal.clientStatus() == 10001
                && !NetworkSettings.getInstance().isSuspended() && NetworkSettings.getInstance().isEnabled()
                && NetworkStateUtils.isAvailable(NVGlobal.context())) {
            tunnelManager.reconnect().subscribe(new UnicomLoginHandler(tunnelManager), ErrorIgnoringAction.INSTANCE);
        }
    }

    @Override
    public final Object call(Object code, Object count) {
        return MobileLoginService.login((MobileLoginService) this.target, (String) code, (String) count);
    }
}
