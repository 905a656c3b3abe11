/*
 * Registers a receiver for the connectivity-change broadcast while the module is registered. Each
 * broadcast rebuilds the network state from NetWorkUtils, pushes the type and the connection flag
 * to the portal's NetworkTypeApi instance when there is one, and then sends the event to the front
 * end. Without setApiCallManager the API update is skipped and only the event goes out.
 */
package com.meituan.msi.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.meituan.msi.api.ApiCallManager;
import com.meituan.msi.api.network.NetworkStatusChangeEvent;
import com.meituan.msi.api.network.NetworkTypeApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.NetWorkUtils;

/**
 * Watches the connectivity broadcast: on each change it updates the portal's network-type API
 * and sends "onNetworkStatusChange" with the new state.
 */
public class OnNetworkChangedEvent extends AbstractApiModule implements ISetApiCallManage {
    public static final String EVENT_NAME = "onNetworkStatusChange";
    private ApiCallManager apiCallManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged(context);
        }
    };

    @Override
    public void setApiCallManager(ApiCallManager apiCallManager) {
        this.apiCallManager = apiCallManager;
    }

    void onNetworkChanged(Context context) {
        int type = NetWorkUtils.getNetworkType(context);
        NetworkStatusChangeEvent event = new NetworkStatusChangeEvent();
        event.networkType = NetWorkUtils.getNetworkTypeString(type);
        // Both no network and an unknown type count as disconnected.
        event.isConnected = type != NetWorkUtils.TYPE_NONE && type != NetWorkUtils.TYPE_UNKNOWN;
        // VPN counts as connected only when getVPNState returns exactly 1.
        event.isVPNConnected = NetWorkUtils.getVPNState(context) == 1;
        // The instance is looked up by class name; a missing manager or instance skips the update
        // without stopping the event.
        Object api = apiCallManager == null ? null : apiCallManager.getApiRealCall(NetworkTypeApi.class.getName());
        if (api instanceof NetworkTypeApi) {
            ((NetworkTypeApi) api).updateAndSendConnectionType(event.networkType, event.isConnected);
        }
        dispatchEventToFe(EVENT_NAME, event);
    }

    @Override
    protected void register(Context context, MsiContext msiContext) {
        if (context != null) {
            // A null context registers nothing.
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void unRegister(Context context, MsiContext msiContext) {
        if (context == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as after a null-context register or a second unRegister; that case is
        // swallowed.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    protected String getConfigName() {
        return EVENT_NAME;
    }
}
