/*
 * Both bridge methods fill a response through buildNetworkStatusResponse. The asynchronous
 * getNetworkStatus first asks for the Locate.once permission and then includes the network name.
 * getNetworkStatusSync skips the permission request and leaves the name out. Connection state and
 * type come from one NetWorkUtils status code, and the quality and timing figures are read from
 * the shark monitor singletons.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.util.Pair;

import com.dianping.nvnetwork.shark.monitor.NetworkQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiPermissionCallback;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.privacy.permission.PermissionError;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.NetWorkUtils;

/**
 * Reports connection state, network type, VPN state and the shark monitor's quality and averages.
 */
public class GetNetworkStatusAPI implements IMsiApi {

    @MsiApiMethod(name = "getNetworkStatus", request = GetNetworkStatusParam.class, response = GetNetworkStatusResponse.class)
    public void getNetworkStatus(GetNetworkStatusParam param, MsiContext msiContext) {

        // Stays empty when the caller sends no privacy parameters, and is passed along with the
        // permission request.
        String sceneToken = "";
        if (param != null && param._mt != null) {
            MtPrivacyParam privacyParam = param._mt;
            sceneToken = privacyParam.sceneToken;
        }

        Context context = ApiPortalGlobalEnv.getContext();

        msiContext.requestPermissions(new String[]{"Locate.once"}, sceneToken, new IMsiPermissionCallback() {
            @Override
            public void onResult(String sceneToken, String[] permissions, int[] grantResults, String message) {


                boolean granted = MsiPermissionGuard.isGrand(grantResults);
                // With this grayscale switch on, the status is sent as a success whatever the
                // grant result. Otherwise a denied permission becomes an error, and
                // PermissionError derives its code from the grant results.
                if (MsiGrayscaleConfig.shouldExecNewCode("1254200_93689782_changePermissionFailResult")) {
                    // Builds with the scene token handed back to the callback, which shadows the
                    // outer variable of the same name.
                    GetNetworkStatusResponse response = (GetNetworkStatusResponse) buildNetworkStatusResponse(context, sceneToken, true, new GetNetworkStatusResponse());
                    msiContext.onSuccess(response);
                } else  if (granted) {
                    GetNetworkStatusResponse response = (GetNetworkStatusResponse) buildNetworkStatusResponse(context, sceneToken, true, new GetNetworkStatusResponse());
                    msiContext.onSuccess(response);
                } else {
                    msiContext.onError(PermissionError.getMsiErrorCode(grantResults), "PermissionGuard: " + message, MSIError.getIgnoreError(59995));
                }
            }
        });
    }

    @MsiApiMethod(name = "getNetworkStatusSync", request = GetNetworkStatusParam.class, response = BaseNetworkStatusResponse.class)
    public BaseNetworkStatusResponse getNetworkStatusSync(GetNetworkStatusParam param, MsiContext context) {
        // No permission is requested here, so a null scene token and a disabled network name are
        // passed and a plain base response comes back.
        Context appContext = ApiPortalGlobalEnv.getContext();
        BaseNetworkStatusResponse response = buildNetworkStatusResponse(appContext, null, false, new BaseNetworkStatusResponse());
        return response;
    }

    private BaseNetworkStatusResponse buildNetworkStatusResponse(Context context, String sceneToken, boolean enableNetworkName, BaseNetworkStatusResponse response) {
        Pair<Integer, String> integerStringPair = NetWorkUtils.getNetworkStatus(context, sceneToken, enableNetworkName);
        int integer = integerStringPair.first;
        // Status codes -1 and -2 both mean no connection. Any other code counts as connected and
        // is mapped to its type string.
        response.isConnected = integer != -1 && integer != -2;
        response.networkType = NetWorkUtils.getNetworkTypeString(integer);
        // Only the subclass has a network name field, so the base response from the sync path
        // never gets one.
        if (enableNetworkName && response instanceof GetNetworkStatusResponse) {
            ((GetNetworkStatusResponse)response).networkName = integerStringPair.second;
        }
        response.isVPNConnected = NetWorkUtils.getVPNState(context) == 1;

        SharkMonitor shark = SharkMonitor.getInstance();
        response.networkQuality = NetworkQualityMonitor.getInstance().getNetworkQuality().getLevel();
        // The shark averages are cast to int before being stored.
        response.tcpRTT = (int) shark.getTcpRttAverage();
        response.httpRTT = (int) shark.getHttpRttAverage();
        response.throughRTT = (int) shark.getThroughPutAverage();

        return response;
    }
}
