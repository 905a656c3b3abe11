/*
 * Routes each view call through handleViewOperation. That method reads page and view ids from the
 * ui args, looks the view up in a shared map, and then creates, updates or drops it through the
 * subclass hooks. It mirrors each change into the page's view group when the page exists. Views
 * that also intercept lifecycle events are registered with the interceptor manager on insert and
 * unregistered on remove, so back presses and page pauses reach them only while they are on the
 * page.
 */
package com.meituan.msi.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.IViewGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of an API that puts a native view (T, built from props S) on a page. Each call carries
 * ui args {viewId, pageId, method}: "insert" creates the view and adds it to the page's view
 * group, "update" hands new props to it, "remove" takes it off. Without a method, a view that
 * exists is updated and one that does not is inserted.
 */
public abstract class MsiNativeViewApi<T extends View, S> implements IMsiApi {
    /**
     * Keyed "pageId_viewId", for example page 3 and view 7 give "3_7". A missing id counts as -1,
     * so "-1_7" is possible.
     */
    private final Map<String, T> views = new ConcurrentHashMap<>();
    protected NativeLifecycleInterceptorManager nativeLifecycleInterceptorManager;
    protected IMsiEmbed msiEmbed;

    public void setNativeLifecycleInterceptorManager(NativeLifecycleInterceptorManager manager) {
        this.nativeLifecycleInterceptorManager = manager;
    }

    public void setMsiEmbed(IMsiEmbed msiEmbed) {
        this.msiEmbed = msiEmbed;
    }

    /**
     * Returning null makes insert report a failure and keeps nothing in the map.
     */
    protected abstract T createCoverView(MsiContext msiContext, JsonObject uiArgs, S props);

    /**
     * Returning false reports an update failure and skips the view group update.
     */
    protected abstract boolean updateCoverView(MsiContext msiContext, T view, int pageId, int viewId, JsonObject uiArgs, S props);

    /**
     * Null when the args, the key or its value is absent or JSON null, otherwise the value as
     * text.
     */
    protected static String getViewIdRaw(@Nullable JsonObject uiArgs) {
        JsonElement id = uiArgs == null ? null : uiArgs.get("viewId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    protected static int getViewId(@Nullable JsonObject uiArgs) {
        return getInt(uiArgs, "viewId");
    }

    protected static int getPageId(@Nullable JsonObject uiArgs) {
        return getInt(uiArgs, "pageId");
    }

    /**
     * Any missing, null or non-numeric value gives -1. For example {"viewId":"12"} gives 12, while
     * {"viewId":"abc"} throws inside getAsInt and gives -1.
     */
    private static int getInt(@Nullable JsonObject uiArgs, String key) {
        JsonElement value = uiArgs == null ? null : uiArgs.get(key);
        if (value == null || value.isJsonNull()) {
            return -1;
        }
        try {
            return value.getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Nullable
    protected T getView(int pageId, int viewId) {
        return views.get(pageId + "_" + viewId);
    }

    protected void handleViewOperation(MsiContext msiContext, S props) {
        JsonObject uiArgs = msiContext.getUIArgs();
        if (uiArgs == null) {
            msiContext.onError(400, "ui args is null", MSIError.getGeneralError(MSIError.ERROR_UI_VIEW_UI_ARGS_NULL));
            return;
        }
        int pageId = getPageId(uiArgs);
        int viewId = getViewId(uiArgs);
        String key = pageId + "_" + viewId;
        String method = uiArgs.has("method") ? uiArgs.get("method").getAsString() : null;
        T view = views.get(key);
        if (method == null) {
            // With no method, the map decides: the first call for "3_7" inserts, and later calls
            // update.
            method = view == null ? "insert" : "update";
        }
        IPage page = msiContext.getPageById(pageId);
        // The page or its group may be missing, for example for an unknown pageId. The map is
        // still changed, but no view group is touched.
        IViewGroup viewGroup = page == null ? null : page.getViewGroup();
        switch (method) {
            case "insert":
                if (view != null) {
                    msiContext.onError(500, "view " + viewId + " exists", MSIError.getGeneralError(MSIError.ERROR_UI_VIEW_CONFLICT_ID));
                    return;
                }
                view = createCoverView(msiContext, uiArgs, props);
                if (view == null) {
                    msiContext.onError(500, "create view failed", MSIError.getGeneralError(MSIError.ERRNO_COMPONENT_INSERT_FAIL));
                    return;
                }
                // Stored before the group insert, so later update and remove calls find the view
                // even when no page exists.
                views.put(key, view);
                if (viewGroup != null) {
                    viewGroup.insertView(view, uiArgs);
                }
                if (view instanceof INativeLifecycleInterceptor && nativeLifecycleInterceptorManager != null) {
                    // Registered under the page id as text, the same key that remove uses.
                    nativeLifecycleInterceptorManager.addNativeLifecycleInterceptor(String.valueOf(pageId), (INativeLifecycleInterceptor) view);
                }
                msiContext.onSuccess(null);
                return;
            case "update":
                if (view == null) {
                    msiContext.onError(500, "view " + viewId + " not found", MSIError.getGeneralError(MSIError.ERROR_UI_VIEW_NOT_FOUND));
                    return;
                }
                if (!updateCoverView(msiContext, view, pageId, viewId, uiArgs, props)) {
                    msiContext.onError(500, "update view failed", MSIError.getGeneralError(MSIError.ERRNO_COMPONENT_UPDATE_FAIL));
                    return;
                }
                if (viewGroup != null) {
                    viewGroup.updateView(viewId, uiArgs);
                }
                msiContext.onSuccess(null);
                return;
            case "remove":
                // Removing an unknown key still reports success, so repeated removes do not fail.
                views.remove(key);
                if (view != null && viewGroup != null) {
                    viewGroup.removeView(view);
                }
                if (view instanceof INativeLifecycleInterceptor && nativeLifecycleInterceptorManager != null) {
                    nativeLifecycleInterceptorManager.removeNativeLifecycleInterceptor(String.valueOf(pageId), (INativeLifecycleInterceptor) view);
                }
                msiContext.onSuccess(null);
                return;
            default:
                // Any other method, such as "delete", is rejected with 400 and changes nothing.
                msiContext.onError(400, "unsupported method " + method, MSIError.getGeneralError(MSIError.ERROR_UI_VIEW_OPERATION_NOT_SUPPORT));
        }
    }
}
