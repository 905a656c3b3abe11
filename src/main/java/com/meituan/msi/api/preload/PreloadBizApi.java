/*
 * Looks up the providers registered under the calling container's name and forwards the request to
 * the first one. The provider's callback is turned into the MSI context's success or error. If the
 * container info or its name is missing, or no usable provider is found, the call fails at once
 * with a not-supported error and code 404.
 */
package com.meituan.msi.api.preload;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * preloadBiz: hands the business to preload on to the preload provider of the calling container
 * ("msc", "mrn", ...), registered under the container's name.
 */
public class PreloadBizApi implements IMsiApi {

    @MsiApiMethod(name = "preloadBiz", request = PreloadBizParam.class, response = PreloadBizResp.class)
    public void preloadBiz(PreloadBizParam param, final MsiContext msiContext) {
        ContainerInfo containerInfo = msiContext.getContainerInfo();
        // A missing ContainerInfo leaves container null, which skips the service lookup and falls
        // into the not-supported error.
        String container = containerInfo == null ? null : containerInfo.name;
        List<IContainerPreloadBizProvider> providers = container == null ? null
                : ServiceLoader.loadServices(IContainerPreloadBizProvider.class, container);
        // Only the first registered provider is used, and a null first entry counts as none.
        if (providers == null || providers.isEmpty() || providers.get(0) == null) {
            msiContext.onError(404, "no preload provider for container " + container,
                    MSIError.getGeneralError(MSIError.ERRNO_INVOKE_FUNCTION_NOT_SUPPORT_EXCEPTION));
            return;
        }
        // msiContext is final so the anonymous callback can capture it. The caller gets a result
        // only when the provider calls back.
        providers.get(0).preloadBiz(param, new PreloadCallback() {
            @Override
            public void onSuccess(PreloadBizResp resp) {
                msiContext.onSuccess(resp);
            }

            @Override
            public void onError(String message, int code) {
                // The provider's own code becomes the general error number, and the message passes
                // through unchanged.
                msiContext.onError(message, MSIError.getGeneralError(code));
            }
        });
    }
}
