package com.meituan.android.cashier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.cashier.launcher.CashierResultDispatcher;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.payrouter.remake.RouterContextHolder;
import com.sankuai.meituan.serviceloader.ServiceLoader;

public class StandardCashierInit implements IInitSDK {

    @Override
    public final void init(@NonNull Context context) {
        // The cashier route finds its decision and adapters by the registered service names.
        final Context appContext = context.getApplicationContext();
        RouterContextHolder.init(() -> appContext);
        // Results of cashiers launched through CashierResultDispatcher come back as local broadcasts.
        CashierResultDispatcher.registerReceiver();
        // The pay JS methods that web pages call go into the web container's bridge.
        for (FinanceJsHandler handler : ServiceLoader.loadServices(FinanceJsHandler.class, null)) {
            JsHandlerFactory.registerJsHandler(handler.getMethodName(), handler.getSignature(), handler.getHandlerClass());
        }
        // The warm-up runs on the main thread 5000 ms after init, not during init itself.
        new Handler(Looper.getMainLooper()).postDelayed(ChannelWarmupTask.getInstance(), 5000);
    }
}
