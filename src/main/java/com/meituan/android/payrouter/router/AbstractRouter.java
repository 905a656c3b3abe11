/*
 * Base router carrying a unique id, serialized by Gson under "routerUniqueId". Its dispatchResult
 * registers the router in RouterRegistry under that id.
 */
package com.meituan.android.payrouter.router;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterResultHandler;

public abstract class AbstractRouter implements PayRouterResultHandler {

    @SerializedName("routerUniqueId")
    private final String routerUniqueId;

    public AbstractRouter(@NonNull String routerUniqueId) {
        this.routerUniqueId = routerUniqueId;
    }

    public final String getRouterUniqueId() {
        return routerUniqueId;
    }

    @Override
    public void dispatchResult(@NonNull RouterActivityProxy proxyActivity,
                               @NonNull RouterData routerData) {
        // An override that does not call super skips this registration.
        RouterRegistry.register(routerUniqueId, this);
    }

}
