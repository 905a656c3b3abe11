/*
 * Two stored fields are read differently per interface. As an Rx OnSubscribe it passes a
 * TunnelManager, a LinkedList and each new Subscriber to subscribeItems, so that work runs once
 * per subscription rather than at creation. As a loader listener it passes an MTLocationListener,
 * an MTLocationRequest, the loader and the loaded MtLocation to deliverLocation.
 */
package com.dianping.nvnetwork.tunnel2;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;
import com.sankuai.meituan.location.old.OldMTLocationManager;

import java.util.LinkedList;

import rx.Observable;
import rx.Subscriber;

public final /* synthetic */ class LocationLoadCallback implements Observable.OnSubscribe, Loader.OnLoadCompleteListener {
    public final /* synthetic */ Object listener;
    public final /* synthetic */ Object request;

    public /* synthetic */ LocationLoadCallback(Object listener, Object request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void call(Object subscriber) {
        TunnelManager.subscribeItems((TunnelManager) this.listener, (LinkedList) this.request, (Subscriber) subscriber);
    }

    @Override
    public final void onLoadComplete(Loader loader, Object location) {
        OldMTLocationManager.deliverLocation((MTLocationListener) this.listener, (MTLocationRequest) this.request, loader, (MtLocation) location);
    }
}
