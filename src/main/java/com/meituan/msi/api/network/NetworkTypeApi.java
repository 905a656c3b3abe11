/*
 * Serves the network type from a cached connectivity string and connected flag, and refreshes both
 * from NetWorkUtils only when needed. updateAndSendConnectionType lets outside code push changes
 * into the same cache. Both methods that touch the cache are synchronized on the instance, so the
 * two fields are read and written together. The remaining methods only declare the status and
 * weak-network event callbacks.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.NetWorkUtils;

public class NetworkTypeApi implements IMsiApi {

    /**
     * Starts as disconnected with type none, so the first getNetworkType always queries
     * NetWorkUtils.
     */
    private boolean mIsConnected = false;
    private String mConnectivity = "none";
    private static final String CONNECTION_TYPE_NONE = "none";
    private final Context context = ApiPortalGlobalEnv.getContext();

    @MsiApiMethod(name = "getNetworkType", request = NetworkTypeParam.class, response = NetworkTypeApiResponse.class)
    public synchronized void getNetworkType(NetworkTypeParam param, MsiContext context) {
        String sceneToken = "";
        if (param != null && param._mt != null) {
            MtPrivacyParam privacyParam = param._mt;
            sceneToken = privacyParam.sceneToken;
        }
        // The cache is refreshed when it says disconnected, when the type is none, or when the
        // stored network info has expired. A connected, typed, fresh cache is returned as is.
        if (!mIsConnected || CONNECTION_TYPE_NONE.equals(mConnectivity) || checkNetWorkInfoExpire()) {
            // this.context is the application context field; the parameter named context is the
            // MsiContext used to reply.
            mConnectivity = NetWorkUtils.getNetworkTypeString(this.context, sceneToken);
            mIsConnected = NetWorkUtils.isNetworkConnected(this.context);
        }
        NetworkTypeApiResponse response = new NetworkTypeApiResponse();
        response.networkEnv = NetWorkUtils.getCurrentNetWorkEnvName();
        response.networkType = mConnectivity;
        context.onSuccess(response);
    }

    public synchronized void updateAndSendConnectionType(String connection, boolean isConnected) {
        if (mIsConnected != isConnected) {
            mIsConnected = isConnected;
        }
        // The comparison ignores case, so a value that differs only in case keeps the old
        // spelling. connection must be non-null.
        if (!connection.equalsIgnoreCase(mConnectivity)) {
            mConnectivity = connection;
        }
    }

    private boolean checkNetWorkInfoExpire() {
        // Expiry only counts while this grayscale switch is on; with it off, a connected and typed
        // cache is never refreshed here.
        return MsiGrayscaleConfig.shouldExecNewCode("1220200_84259469_network_bugfix") &&
                NetWorkUtils.IsNetworkInfoExpire(SystemClock.elapsedRealtime());
    }

    @MsiApiMethod(isCallback = true, name = "onNetworkStatusChange", response = NetworkStatusChangeEvent.class)
    public void onNetworkStatusChange(MsiContext context) {
    }

    @MsiApiMethod(isCallback = true, name = "offNetworkStatusChange")
    public void offNetworkStatusChange(MsiContext context) {

    }

    @MsiApiMethod(isCallback = true, name = "onNetworkWeakChange", response = NetworkWeakChangeEvent.class)
    public void onNetworkWeakChange(MsiContext context) {

    }

    @MsiApiMethod(isCallback = true, name = "offNetworkWeakChange")
    public void offNetworkWeakChange(MsiContext context) {

    }
}
