/*
 * Base for interceptors on a single named MSI API. registerInterceptor stores the engine before
 * registering this hook under getApiName, so the engine is set before the builder can route any
 * request here. getPageFromRequest then resolves the page a request came from through that engine.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.interceptor.ApiHook;

/**
 * 小程序内部，为 api 调用添加拦截，需要注册 {@link MscApiHook} 实例
 *
 */
public abstract class MscApiHook<T> implements ApiHook<T> {

    private MSCEngine engine;

    /**
     * @param request 待处理的请求
     * @return request 关联的 MscPage，如果没有则返回 null
     */
    protected final MSCPage getPageFromRequest(ApiRequest<?> request) {
        // Stays -1 when the UI arguments are missing or have no pageId, which leads to a null
        // result.
        int pageId = -1;
        JsonObject jsonObject = request.getUIArgs();
        if (jsonObject != null) {
            JsonElement pageIdElement = jsonObject.get("pageId");
            if (pageIdElement != null) {
                pageId = pageIdElement.getAsInt();
            }
        }
        // Negative ids, a missing engine or a missing PageStackManager all end in null.
        if (pageId >= 0 && engine != null) {
            PageStackManager pageStackManager = engine.getPageStackManager();
            if (pageStackManager != null) {
                // The pageId serves as the index passed to getPageDelegateAtOrNull.
                return pageStackManager.getPageDelegateAtOrNull(pageId);
            }
        }
        return null;
    }

    public abstract String getApiName();

    public final void registerInterceptor(ApiPortal.Builder builder, MSCEngine mscAppContext) {
        this.engine = mscAppContext;
        builder.registerApiInterceptor(getApiName(), this);
    }

    public final MSCEngine getEngine() {
        return engine;
    }
}
