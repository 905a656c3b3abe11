/*
 * A stateless shared error handler. LoginStatusCheck passes INSTANCE as the onError action for
 * reconnect, so a failed reconnect ends here instead of raising OnErrorNotImplementedException.
 */
package com.dianping.nvnetwork.tunnel2;

import rx.functions.Action1;

public final /* synthetic */ class ErrorIgnoringAction implements Action1 {
    public static final /* synthetic */ ErrorIgnoringAction INSTANCE = new ErrorIgnoringAction();

    private ErrorIgnoringAction() {
    }

    @Override
    public final void call(Object obj) {
        Throwable th = (Throwable) obj;
        int i = TunnelManager.mode;
    }
}
