package com.meituan.android.cashier.newrouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.data.params.CashierRequestParams;
import com.meituan.android.cashier.hybridwrapper.result.PayResultHelper;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.pay.common.component.container.PayContainerIntentBuilder;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;
import com.meituan.android.payrouter.utils.bus.BusSubscriber;
import com.meituan.android.payrouter.utils.bus.ChannelMessageBus;
import com.meituan.android.payrouter.utils.bus.Message;

/**
 * Opens a hybrid cashier page in the pay container under the decided product type, the page's
 * container config naming its URL. The page's result comes back as the activity result or as the
 * hybrid process result that its bridge broadcasts (RouterReceiver then stops hearing the page);
 * either ends the route once.
 */
public class CommonHybridRouterAdapter extends CashierRouterAdapter {
    /** The broadcast NotifyHybridProcessResultHandler sends with the page's "pay_result" JSON. */
    public static final String ACTION_HYBRID_PROCESS_RESULT = "com.meituan.android.cashier.ACTION_HYBRID_PROCESS_RESULT";
    private static final int REQUEST_CODE = 2735;

    private Intent hybridIntent;
    private RouterReceiver receiver;
    private ResultForwarder forwarder;
    private String key;
    private boolean finished;

    @Override
    public CheckResult check() {
        if (!CashierParams.checkValid(getCashierParams())) {
            return CheckResult.fail("001", "cashierParams check failed");
        }
        hybridIntent = (Intent) TryUtils.call(RouterAdapterCallable.create(this)).getValue();
        return hybridIntent != null ? CheckResult.success() : CheckResult.fail("002", "no hybrid page for " + getCashierParams().getProductType());
    }

    /** The container intent of the hybrid page; null when its scene's config names no page. */
    static Object runAdapter(CommonHybridRouterAdapter adapter) throws Throwable {
        CashierRequestParams requestParams = CashierRequestParams.create(adapter.getCashierParams());
        JsonObject businessInfo = TryUtils.call(ContainerParamsSupplier.create(requestParams.toParams())).getValue();
        return PayContainerIntentBuilder.create(adapter.getCashierParams().getProductType())
                .withBusinessParams(businessInfo).buildIntent();
    }

    @Override
    public void onInvoke(InvokeInfo invokeInfo) {
        finished = false;
        key = getTrace() + "_hybrid_process";
        AdapterListener listener = new AdapterListener(this);
        ((ChannelMessageBus) RouterManager2.getInstance(getActivity2()).getBus()).subscribe(key, listener);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(HkeConfig.getContext().getApplicationContext());
        forwarder = new ResultForwarder(listener);
        broadcasts.registerReceiver(forwarder, new IntentFilter(ACTION_HYBRID_PROCESS_RESULT));
        // Heard after the forwarder: once the result is on its way the route stops hearing the page.
        receiver = new RouterReceiver(this, key);
        broadcasts.registerReceiver(receiver, new IntentFilter(ACTION_HYBRID_PROCESS_RESULT));
        LoadData loadData = new LoadData(getTrace());
        loadData.activity().setIntent(hybridIntent);
        loadData.activity().setRequestCode(REQUEST_CODE);
        onLoad(loadData);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        dispatch(intent);
        return true;
    }

    @Override
    public void onRelease() {
        resetState(this);
        if (key != null) {
            RouterManager2.forTrace(getTrace()).remove(key);
        }
    }

    /** Ends the route with the page's result, once; a later result of the same page is dropped. */
    private void dispatch(Intent data) {
        if (finished) {
            return;
        }
        finished = true;
        PayResultHelper payResult = PayResultHelper.fromIntent(data);
        RouterResultBuilder builder = RouterResultBuilder.forAdapter(this);
        if (TextUtils.equals(payResult.getDowngradeMode(), "downgrade")) {
            builder.setDowngradeType(payResult.getDowngradeUrl());
            builder.setDowngradeInfo(payResult.getPayMessage());
            builder.dispatch();
            return;
        }
        if ("success".equals(payResult.getStatus())) {
            builder.success();
            builder.putPromotion(payResult.getPromotionInfo());
        } else if ("fail".equals(payResult.getStatus())) {
            ((MTCashierActivity) getActivity2()).onPayFail(payResult.getErrorMessage(), payResult.getExtraData());
            builder.fail();
            builder.setResultMessage("");
        } else {
            builder.cancel();
        }
        builder.finish();
    }

    /** Stops hearing the page's process results. */
    static void resetState(CommonHybridRouterAdapter adapter) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(HkeConfig.getContext().getApplicationContext());
        if (adapter.receiver != null) {
            broadcasts.unregisterReceiver(adapter.receiver);
            adapter.receiver = null;
        }
        if (adapter.forwarder != null) {
            broadcasts.unregisterReceiver(adapter.forwarder);
            adapter.forwarder = null;
        }
    }

    /** A result JSON the hybrid page sent through its bridge. */
    static void postMessage(CommonHybridRouterAdapter adapter, String message) {
        adapter.dispatch(new Intent().putExtra("pay_result", message));
    }

    /** Hears the process result on this route's bus channel and hands it to the adapter on the main thread. */
    static final class AdapterListener implements BusSubscriber.MessageListener {
        final CommonHybridRouterAdapter adapter;

        AdapterListener(CommonHybridRouterAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onMessage(BusSubscriber bus, Message message) {
            Bundle content = (Bundle) message.getContent();
            new Handler(Looper.getMainLooper()).post(RouterStringRunnable.create(this, content.getString("pay_result")));
            return true;
        }
    }

    /** Puts the process result that the page's bridge broadcast on the route's channel. */
    private static final class ResultForwarder extends BroadcastReceiver {
        private final AdapterListener listener;

        ResultForwarder(AdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle content = new Bundle();
            content.putString("pay_result", intent.getStringExtra("pay_result"));
            CommonHybridRouterAdapter adapter = listener.adapter;
            ((ChannelMessageBus) RouterManager2.getInstance(adapter.getActivity2()).getBus()).post(Message.make(adapter.key, content));
        }
    }
}
