/*
 * Gives script a synchronous call into any container bridge, returning the bridge's immediate
 * result as bytes.
 */
package com.meituan.android.neohybrid.kernel.recce.customapi;

import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.RecceInterface;

public final class SyncBridgeApi extends CustomApiBase {
    @RecceInterface
    public final byte[] call(final String method, final String bridge_name, final String args) {
        // With a null callback the bridge can only answer through its return value. That value's
        // text form is encoded with the platform default charset, which is UTF-8 on Android.
        return ((BridgeManagerImpl) context.getServices().getBridgeManager()).getBridge(method).invoke(context, bridge_name, args, null).toString().getBytes();
    }

    public SyncBridgeApi(ContainerContext context) {
        super(context);
    }

}
