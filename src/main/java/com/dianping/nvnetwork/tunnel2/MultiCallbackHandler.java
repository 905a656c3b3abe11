/*
 * One target object backs six unrelated callbacks and is cast per interface. Each method forwards
 * its arguments to a static handler on the target's class, so an instance works only through the
 * interface that matches what it was built with. A target of another type throws
 * ClassCastException at the cast.
 */
package com.dianping.nvnetwork.tunnel2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.mrn.module.msi.MSIBridgeModule;
import com.meituan.android.neohybrid.kernel.recce.customapi.AsyncBridgeApi;
import com.meituan.android.neohybrid.neo.loading.LoadingController;
import com.meituan.android.neohybrid.neo.loading.LoadingLayout;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.recce.bridge.RecceCallback;
import com.meituan.msi.bean.NavActivityInfo;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.context.INavActivity;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.sankuai.android.share.common.util.BitmapUtils;
import com.sankuai.android.share.keymodule.shareChannel.weixin.WeixinChannel;

import rx.functions.Func1;

public final /* synthetic */ class MultiCallbackHandler
        implements Func1, INavActivity, NeoBridge.ResultCallback, PassportLinkMovementMethod.MgeListener,
        LoadingLayout.ActionListener, BitmapUtils.BitmapCallback {
    public final /* synthetic */ Object target;

    public /* synthetic */ MultiCallbackHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public void onResult(JsonObject jsonObject) {
        AsyncBridgeApi.handleResult((RecceCallback) this.target, jsonObject);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        WeixinChannel.shareBitmap((WeixinChannel) this.target, bitmap);
    }

    @Override
    public void onAction(int i, View view, String str) {
        LoadingController.handleAction((LoadingController) this.target, i, view, str);
    }

    @Override
    public Object call(Object obj) {
        // The emitted value is ignored, and every call returns whatever onIntervalTick yields for
        // the same TunnelManager.
        return TunnelManager.onIntervalTick((TunnelManager) this.target);
    }

    @Override
    public void onClick() {
        // Here the target is a String rather than a service object, and it is the only thing
        // passed on.
        ConfirmDialog.reportLinkClick((String) this.target);
    }

    @Override
    public void startActivityForResult(Intent intent, NavActivityInfo navActivityInfo, IActivityResultCallBack iActivityResultCallBack) {
        // The intent, navigation info and result callback pass through unchanged, so results
        // return through iActivityResultCallBack and not through this object.
        MSIBridgeModule.navigateForResult((MSIBridgeModule) this.target, intent, navActivityInfo, iActivityResultCallBack);
    }
}
