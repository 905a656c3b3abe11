/*
 * Initializes the network implementation behind the request API on the first call that finds it
 * uninitialized. beforeInvoke accepts two kinds of implementation, IMsiApiInit and RequestApi, and
 * returns early when the implementation is already initialized or is neither kind. Otherwise it
 * initializes an IMsiApiInit with a new HTTP engine, or a RequestApi with the user agent, service
 * URL, debug flag and interceptors. SocketHook reuses the static user-agent and URL helpers.
 */
package com.meituan.msc.modules.api.msi.hook;

import com.meituan.android.loader.impl.LoaderUtils;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.MscApiHook;
import com.meituan.msc.modules.devtools.IErrorTransformInterceptor;
import com.meituan.msc.modules.update.AppMetaInfo;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.IMsiApiInit;
import com.meituan.network.request.CommonHttpEngine;
import com.sankuai.meituan.kernel.net.msi.RequestApi;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;

public final class RequestHook extends MscApiHook<Object> {

    @Override
    public String getApiName() {
        return "request";
    }

    @Override
    public void beforeInvoke(ApiRequest apiRequest) {
        IMsiApiInit msiApiInit = null;
        RequestApi requestApi = null;
        IMsiApi msiApi = apiRequest.getApiImpl();
        // IMsiApiInit is tested first, so an implementation of both types takes this branch.
        if (msiApi instanceof IMsiApiInit) {
            msiApiInit = (IMsiApiInit) msiApi;
            if (msiApiInit == null || msiApiInit.isInit()) {
                return;
            }
        } else if (msiApi instanceof RequestApi) {
            requestApi = (RequestApi) msiApi;
            if (requestApi == null || requestApi.isInitialized()) {
                return;
            }
        } else {
            return;
        }

        boolean isDebug = MSCConfig.isDebug();

        // The engine's error-transform module may supply an interceptor; without it the list stays
        // empty and RequestApi is initialized with no interceptors.
        IErrorTransformInterceptor errorTransformInterceptorModule = getEngine().getModule(IErrorTransformInterceptor.class);

        List<Interceptor> msiInterceptors = new ArrayList<>();
        if (errorTransformInterceptorModule != null) {
            MSCEnvHelper.getContext();
            Interceptor interceptor = errorTransformInterceptorModule.getInterceptor();
            if (interceptor != null) {
                msiInterceptors.add(interceptor);
            }
        }

        if (msiApiInit != null) {
            CommonHttpEngine commonHttpEngine = new CommonHttpEngine();
            String userAgent = getUserAgent();
            String serviceUrl = buildServiceUrl(getEngine().getAppMetaInfo());
            msiApiInit.init(commonHttpEngine);
        } else if (requestApi != null) {
            requestApi.init(
                    getUserAgent(),
                    buildServiceUrl(getEngine().getAppMetaInfo()),
                    isDebug,
                    msiInterceptors);
        }
    }

    @Override
    public Object afterInvoke(ApiRequest<?> apiRequest, Object response) {
        // The response is returned unchanged.
        return response;
    }

    /**
     * Builds a new user agent on every call, so a WebView part registered later is included.
     */
    public static String getUserAgent() {
        return LoaderUtils.formatUserAgent(UserAgentManager.getInstance().buildUserAgent());
    }

    /**
     * Fills the app id and version into the URL template when the meta info has app info;
     * otherwise the template is returned without substitution.
     */
    public static String buildServiceUrl(AppMetaInfo appMetaInfo) {
        String server;
        if (appMetaInfo.hasAppInfo()) {
            server = "https://api.example/%s/%s/service";
            return String.format(server, appMetaInfo.getAppId(), appMetaInfo.getVersion());
        } else {
            return "https://api.example/%s/%s/service";
        }
    }
}
