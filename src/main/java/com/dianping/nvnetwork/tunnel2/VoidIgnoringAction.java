/*
 * A stateless shared Action1 for streams that emit Void. The cast throws ClassCastException for
 * any non-null value that is not a Void, and otherwise the item produces no result.
 */
package com.dianping.nvnetwork.tunnel2;

import rx.functions.Action1;

public final /* synthetic */ class VoidIgnoringAction implements Action1 {
    public static final /* synthetic */ VoidIgnoringAction INSTANCE = new VoidIgnoringAction();

    private VoidIgnoringAction() {
    }

    @Override
    public final void call(Object obj) {
        Void voidR = (Void) obj;
        int i = TunnelManager.mode;
    }
}
