/*
 * Builds the Neo page view for a PayContainer and wires it to the hosting Activity. createView
 * pulls scene, URL, business params and plugin config from the container's bridge service, then
 * opens a page-type NeoContainer on the Activity. It attaches a ContainerAdapterCallback tagged
 * with the URL and registers a back-press handler and an activity-result forwarder on the
 * Activity, with this creator as owner. onDestroy passes the same owner to
 * LifecycleHelper.unregisterFrom.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.builder.NeoBrowserBuilder;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.framework.container.NeoContainerAdapter;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.pay.base.define.activity.ActivityResultListener;
import com.meituan.android.pay.base.define.lifecycle.BackPressHandler;
import com.meituan.android.pay.base.utils.lifecycle.DestroyListener;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleHelper;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.pay.common.component.container.PayContainer;

public final class ContainerViewCreator implements DestroyListener {

    public final View createView(PayContainer container) {
        final Activity activity = container.getActivity();
        final String scene = container.getBridgeService().getScene();
        final String url = container.getBridgeService().getUrl();
        final JsonObject businessParams = container.getBridgeService().getBusinessParams();
        final JsonArray pluginConfig = container.getBridgeService().getPluginConfig();

        NeoBrowserBuilder builder = new NeoBrowserBuilder(url);

        builder.usePageType();
        builder.setScene(scene);

        builder.setBusinessParams(businessParams);
        builder.addPlugins(pluginConfig);
        NeoContainer neoContainer = builder.openContainer(activity);
        // The cast requires the adapter created by openContainer to be a NeoContainerAdapter; any
        // other type throws ClassCastException.
        ContainerAdapter adapter = neoContainer.getContainerContext().getContainerAdapter();
        // The URL doubles as the tag that forms the router downgrade key on non-504 errors.
        ContainerAdapterCallback callback = new ContainerAdapterCallback(container, activity, url);
        //neo加载回调
        ((NeoContainerAdapter) adapter).setAdapterResult(callback);
        //重写系统返回
        ObservableHub.forObject(activity).forClass(BackPressHandler.class).register(this, AlwaysAliveLifecycle.getInstance());
        //转发startActivityForResult
        ObservableHub.forObject(activity).forClass(ActivityResultListener.class).register(this, ActivityResultForwarder.of(neoContainer));
        // The NeoContainer itself is returned as the view that shows the page.
        return neoContainer;
    }

    @Override
    public final void onDestroy() {
        // Uses this creator as the key, matching the owner passed to both register calls in
        // createView.
        LifecycleHelper.unregisterFrom(this);
    }
}
