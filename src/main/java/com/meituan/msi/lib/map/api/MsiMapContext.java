package com.meituan.msi.lib.map.api;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.lib.map.api.open.MapOpenApi;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.page.IPage;

/**
 * The context of one map operation. It answers either an MSI call (the MsiContext given) or a
 * native caller of MapOpenApi (its IMapResult); in the second case the page, activity and files
 * are those of the context that created the map view.
 */
public class MsiMapContext {
    private final MsiContext msiContext;
    @Nullable
    private final MapOpenApi.IMapResult result;
    private int viewId = -1;

    public MsiMapContext(MsiContext msiContext) {
        this.msiContext = msiContext;
        this.result = null;
    }

    /**
     * A context of a native caller; mapView may be null (the view is gone).
     */
    public MsiMapContext(@Nullable MsiMapView mapView, MapOpenApi.IMapResult result) {
        MsiMapContext viewContext = mapView == null ? null : mapView.getMsiMapContext();
        MsiContext base = viewContext == null ? null : viewContext.getMsiContext();
        this.result = result;
        this.msiContext = new ResultContext(base, result);
        if (viewContext != null) {
            this.viewId = viewContext.getViewId();
        }
    }

    /**
     * The MsiContext to hand to view methods: for a native caller its answers go to the IMapResult.
     */
    public MsiContext getMsiContext() {
        return msiContext;
    }

    @Nullable
    public MapOpenApi.IMapResult getResult() {
        return result;
    }

    public void onSuccess(Object data) {
        msiContext.onSuccess(data);
    }

    public void onError(String msg) {
        msiContext.onError(msg);
    }

    public void onError(int code, String msg) {
        msiContext.onError(code, msg);
    }

    @Nullable
    public Activity getActivity() {
        return msiContext.getActivity();
    }

    @Nullable
    public ContainerInfo getContainerInfo() {
        return msiContext.getContainerInfo();
    }

    @Nullable
    public IPage getPageById(int pageId) {
        return msiContext.getPageById(pageId);
    }

    public int getPageId() {
        return msiContext.getPageId();
    }

    public JsonObject getUIArgs() {
        return msiContext.getUIArgs();
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * The id set for the map view, else the call's ui args view id.
     */
    public int getViewId() {
        return viewId != -1 ? viewId : msiContext.getViewId();
    }

    public void dispatchEvent(String eventName, Object data) {
        msiContext.dispatchEvent(eventName, data);
    }

    /**
     * Answers a native caller; everything else comes from the map view's own context, if any.
     */
    private static class ResultContext extends MsiContext {
        @Nullable
        private final MsiContext base;
        @Nullable
        private final MapOpenApi.IMapResult result;

        ResultContext(@Nullable MsiContext base, @Nullable MapOpenApi.IMapResult result) {
            super(null, null, null);
            this.base = base;
            this.result = result;
        }

        @Override
        public void onSuccess(Object data) {
            if (result != null) {
                result.onSuccess(data);
            }
        }

        @Override
        public void onError(int code, String msg, @Nullable IError error) {
            if (result != null) {
                result.onError(code, msg);
            }
        }

        @Override
        public void onError(int code, String msg, Object errorData, @Nullable IError error) {
            onError(code, msg, error);
        }

        @Override
        public Activity getActivity() {
            return base == null ? null : base.getActivity();
        }

        @Override
        public ContainerInfo getContainerInfo() {
            return base == null ? null : base.getContainerInfo();
        }

        @Override
        public ContainerFileProvider getFileProvider() {
            return base == null ? null : base.getFileProvider();
        }

        @Override
        public IPage getPageById(int pageId) {
            return base == null ? null : base.getPageById(pageId);
        }

        @Override
        public JsonObject getUIArgs() {
            return base == null ? null : base.getUIArgs();
        }

        @Override
        public int getPageId() {
            return base == null ? -1 : base.getPageId();
        }

        @Override
        public int getViewId() {
            return base == null ? -1 : base.getViewId();
        }

        @Override
        public void dispatchEvent(String eventName, Object data) {
            if (base != null) {
                base.dispatchEvent(eventName, data);
            }
        }
    }
}
