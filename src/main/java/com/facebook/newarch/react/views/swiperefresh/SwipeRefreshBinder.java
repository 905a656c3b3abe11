/*
 * One class serves two callbacks: as a field handler it applies a JSON field to a plugin config,
 * and as a refresh listener it forwards a pull-to-refresh to SwipeRefreshLayoutManager.
 */
package com.facebook.newarch.react.views.swiperefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.utils.ReflectUtils;

import java.lang.reflect.Field;

/**
 * 同时作为下拉刷新监听和字段处理回调
 */
public final class SwipeRefreshBinder implements SwipeRefreshLayout.OnRefreshListener, ReflectUtils.FieldHandler {
    /**
     * The runtime types must match the role in use: target is a BasePluginConfig for handle and a
     * ThemedReactContext for onRefresh, and extra is a JsonObject or a ReactSwipeRefreshLayout.
     * Otherwise the casts throw ClassCastException.
     */
    public final Object target;
    public final Object extra;

    public SwipeRefreshBinder(Object obj, Object obj2) {
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public final Field handle(Object obj, Field field) {
        return BasePluginConfig.applyJsonField((BasePluginConfig) this.target, (JsonObject) this.extra, obj, field);
    }

    @Override
    public final void onRefresh() {
        SwipeRefreshLayoutManager.dispatchRefreshEvent((ThemedReactContext) this.target, (ReactSwipeRefreshLayout) this.extra);
    }
}
