/*
 * Base for MSI APIs that run against an MSCEngine. setEngine must run before any instance helper,
 * since each one reads engine without a null check; the helpers resolve containers and pages
 * through the engine's PageStackManager and yield null or false when that manager is absent. The
 * static helpers read the page id from the call's UI arguments and report success or
 * page-not-found errors on the MsiContext.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.NavActivityInfo;

public abstract class MSCApi implements IMsiApi, EngineAware {

    private MSCEngine engine;

    /**
     * pageId comes from the UI arguments, so it is -1 when they lack one; fromApiName is the
     * request's API name.
     */
    public static NavActivityInfo createNavActivityInfo(MsiContext context) {
        NavActivityInfo info = new NavActivityInfo();
        info.pageId = getPageId(context);
        info.fromApiName =  context.request.getName();
        return info;
    }

    /**
     * Returns -1 when the UI arguments are null or have no pageId key; a value that is not a
     * number makes getAsInt throw.
     */
    public static int getPageId(MsiContext context) {
        JsonObject jsonObject = context.getUIArgs();
        if (jsonObject != null) {
            final JsonElement pageIdElement = jsonObject.get("pageId");
            if (pageIdElement != null) {
                return pageIdElement.getAsInt();
            }
        }
        return -1;
    }

    /**
     * Passes the context's page id to getContainerAtIndex; null when the engine has no
     * PageStackManager.
     */
    public final ContainerPage getContainer(MsiContext context) {
        PageStackManager pageStackManager = engine.getPageStackManager();
        return pageStackManager != null ? pageStackManager
                .getContainerAtIndex(context.getPageId()) : null;
    }

    protected final MSCPage getPageByIndex(int pageIndex) {
        PageStackManager pageStackManager = engine.getPageStackManager();
        return pageStackManager == null ? null : pageStackManager.getPageDelegateAtOrNull(pageIndex);
    }

    public final MSCPage getPage(MsiContext context) {
        final PageStackManager pageStackManager = engine.getPageStackManager();
        return pageStackManager != null ? pageStackManager.getPageById(context.getPageId()) : null;
    }

    /**
     * False without a PageStackManager, otherwise whatever isPageAt says for the context's page
     * id.
     */
    public final boolean hasPage(MsiContext context) {
        final PageStackManager pageStackManager = engine.getPageStackManager();
        return pageStackManager != null && pageStackManager.isPageAt(context.getPageId());

    }

    /**
     * Reports through onError with a message naming pageId and the error built by
     * MSIError.getIgnoreError.
     */
    public static void failPageNotFound(MsiContext context, int pageId) {
        context.onError("can not find page by pageId: " + pageId, MSIError.getIgnoreError(800000500));
    }

    /**
     * Completes the call with a null result.
     */
    public static void succeed(MsiContext context) {
        context.onSuccess(null);
    }

    /**
     * 设置小程序对象
     *
     * @param engine 当前小程序对象
     */
    @Override
    public final void setEngine(MSCEngine engine) {
        this.engine = engine;
    }

    /**
     * Throws NullPointerException if setEngine has not run.
     */
    public final String getEngineId() {
        return engine.getId();
    }

    public final <T> T getEngineService(Class<T> clazz) {
        return engine.getModule(clazz);
    }

    public final MSCEngine getEngine() {
        return engine;
    }
}
