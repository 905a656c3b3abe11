/*
 * One target object is reinterpreted per interface. As a bridge result callback it is a
 * RecceCallback handed with the JSON to NetworkApi.handleResult. As an Rx Action1 it is a
 * TunnelManager passed with the received Throwable to gzipFile. Using the wrong target type for
 * the interface throws ClassCastException.
 */
package com.dianping.nvnetwork.tunnel2;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.kernel.recce.customapi.NetworkApi;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.recce.bridge.RecceCallback;

import rx.functions.Action1;

public final /* synthetic */ class BridgeCallback implements Action1, NeoBridge.ResultCallback {
    public final /* synthetic */ Object target;

    public /* synthetic */ BridgeCallback(Object callback) {
        this.target = callback;
    }

    @Override
    public final /* synthetic */ void onResult(JsonObject jsonObject) {
        NetworkApi.handleResult((RecceCallback) this.target, jsonObject);
    }

    @Override
    public final /* synthetic */ void call(Object obj) {
        TunnelManager.gzipFile((TunnelManager) this.target, (Throwable) obj);
    }
}
