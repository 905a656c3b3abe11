/*
 * Base for MSI native-component APIs bound to an MSCEngine. MSI calls createCoverView, which
 * refuses to build a view without an activity and otherwise defers to the subclass's createView.
 * bindViewContext then gives the view a ComponentEventHolder so it can dispatch events along with
 * the API context. The engine must be injected through setEngine before getPageByIndex or
 * bindViewContext is used.
 */
package com.meituan.msc.modules.api.msi;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.MsiNativeViewApi;

/**
 * 为原生组件设计的Api
 */
public abstract class MSCNativeViewApi<T extends View, S> extends MsiNativeViewApi<T, S> implements
        EngineAware {
    private MSCEngine engine;

    /**
     * @param index 页面在页面栈中的索引位置
     * @return 该索引下保存的 page
     */
    protected final MSCPage getPageByIndex(int index) {
        // Null when the engine has no PageStackManager or getPageDelegateAtOrNull finds nothing at
        // that index.
        PageStackManager pageStackManager = engine.getPageStackManager();
        return pageStackManager == null ? null
                : pageStackManager.getPageDelegateAtOrNull(index);
    }

    /**
     * 创建View
     *
     * @param context ApiContext
     * @param args    Api调用参数
     * @param props   业务原组件props
     * @return 业务原生组件的view
     */
    @Override
    protected final T createCoverView(MsiContext context, JsonObject args, S props) {
        // Logs and returns a null view when no activity is available, so createView never runs
        // without one.
        if (context.getActivity() == null) {
            MSCLogger.error("fail to create MSCNativeViewApi : activity is null");
            return null;
        }
        return createView(context, args, props);
    }

    /**
     * Called only after the activity check in createCoverView has passed.
     */
    protected abstract T createView(MsiContext context, JsonObject args, S props);

    @Override
    public final void setEngine(MSCEngine engine) {
        this.engine = engine;
    }

    public final MSCEngine getEngine() {
        return engine;
    }

    /**
     * 将Api中事件分层所需要的参数传递给组件内部
     *
     * @param view     {@link NativeView}
     * @param context  Api参数上下文
     * @param viewArgs view的参数
     */
    protected final void bindViewContext(NativeView view, MsiContext context, JsonObject viewArgs) {
        view.setViewContext(new ComponentEventHolder(context, engine, viewArgs));
    }
}
