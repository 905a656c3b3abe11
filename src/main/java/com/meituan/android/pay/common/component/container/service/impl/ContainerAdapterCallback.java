/*
 * Reacts to Neo container load results for a PayContainer. A close from the page, or an error of
 * type 504, finishes the hosting Activity through the container's ContainerFinisher. Any other
 * error asks the router attached to the Activity to downgrade, keyed by the tag;
 * ContainerViewCreator passes the page URL as that tag. onReady does nothing.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import android.app.Activity;

import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.SimplePluginLifecycle;
import com.meituan.android.pay.common.component.container.PayContainer;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;

//Container回调适配器
final class ContainerAdapterCallback implements ContainerAdapter.AdapterResult {

    final PayContainer container;
    final String tag;
    final Activity activity;

    ContainerAdapterCallback(PayContainer container, Activity activity, String tag) {
        this.container = container;
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final PluginLifecycle createListener() {
        // Each call builds a new listener. Both handlers cast getContainerService() to
        // ContainerFinisher, so the container must hold that type, or the cast throws
        // ClassCastException.
        return new SimplePluginLifecycle() {
            @Override
            public final void onClose(ContextHolder contextHolder, int type, String message) {

                ((ContainerFinisher) container.getContainerService()).finishContainer();
            }

            @Override
            public final void onError(ContextHolder contextHolder, int type, String message) {
                if (504 == type) {

                    ((ContainerFinisher) container.getContainerService()).finishContainer();
                } else {

                    // The downgrade key is the fixed prefix followed by the tag, so a tag of
                    // pay_page gives Pay-Container:pay_page.
                    RouterManager2.forActivity(activity).downgrade("Pay-Container:" + tag);
                }
            }
        };
    }
}
