/*
 * Does for the connectSocket API what RequestHook does for requests: before the call it
 * initializes an uninitialized socket implementation once. An IMsiApiInit gets new SocketSettings,
 * and a WebSocketApi gets the user agent and service URL from RequestHook's static helpers.
 * Implementations that are already initialized, and any other type, return immediately.
 */
package com.meituan.msc.modules.api.msi.hook;

import com.cmic.sso.sdk.async.SocketSettings;
import com.meituan.msc.modules.api.msi.MscApiHook;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.IMsiApiInit;
import com.sankuai.meituan.kernel.net.msi.WebSocketApi;

public final class SocketHook extends MscApiHook<Object> {

    @Override
    public String getApiName() {
        return "connectSocket";
    }

    @Override
    public void beforeInvoke(ApiRequest apiRequest) {
        IMsiApiInit msiApiInit = null;
        WebSocketApi webSocketApi = null ;
        IMsiApi msiApi = apiRequest.getApiImpl();
        // IMsiApiInit is tested first, so an implementation of both types takes this branch.
        if (msiApi instanceof IMsiApiInit) {
            msiApiInit = (IMsiApiInit) msiApi ;
            if (msiApiInit == null || msiApiInit.isInit()) {
                return ;
            }
        }
        else if (msiApi instanceof WebSocketApi) {
            webSocketApi = (WebSocketApi) msiApi ;
            if (webSocketApi == null || webSocketApi.isInitialized()) {
                return ;
            }
        }
        else {
            return ;
        }

        if (msiApiInit != null) {
            SocketSettings socketSettings = new SocketSettings();
            String userAgent = RequestHook.getUserAgent() ;
            String serviceUrl = RequestHook.buildServiceUrl(getEngine().getAppMetaInfo());
            msiApiInit.init(socketSettings);
        }
        else if (webSocketApi != null) {
            webSocketApi.init(
                    RequestHook.getUserAgent(),
                    RequestHook.buildServiceUrl(getEngine().getAppMetaInfo())
            );
        }
    }

    @Override
    public Object afterInvoke(ApiRequest<?> apiRequest, Object response) {
        // No post-processing; the response passes through.
        return response;
    }
}
