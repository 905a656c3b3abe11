/*
 * Starts the pay config feature once Horn enables it: the first enabled init call pulls content
 * tagged with the SDK version and registers activity lifecycle callbacks on the application. After
 * that, each creation of the cashier activity reports the cached config as a sync success or
 * failure, starts an asynchronous refresh, and sends an increasing session counter as parameters.
 * PaykeqingSdk.init must have run first, because init reads its host and context.
 */
package com.meituan.android.paykeqing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.paykeqing.core.data.KQData;
import com.meituan.android.paykeqing.horn.HornConfig;
import com.meituan.android.paykeqing.utils.ParamsBuilder;

import java.util.HashMap;
import java.util.Objects;

/**
 * 启用时机参见 HornConfig 类
 */
public final class PaykeqingInitializer {

    /**
     * Set before the work below, so once an enabled call gets this far, every later init call does
     * nothing.
     */
    private static volatile boolean initialized = false;

    public static void init() {
        if (HornConfig.isEnabled()) {
            if (!initialized) {
                initialized = true;
                HashMap params = new HashMap<>();
                // Throws NullPointerException when PaykeqingSdk.init has not supplied a host, so
                // nothing is pulled.
                Objects.requireNonNull(PaykeqingSdk.getHost());
                params.put("pay_sdk_version", "13.1.5");
                KQData.pullContent(params);
                final Application app = (Application) PaykeqingSdk.getContext().getApplicationContext();
                // Removing the singleton before adding it means the application never holds it
                // twice.
                app.unregisterActivityLifecycleCallbacks(CashierLifecycleCallbacks.CashierCallbacksHolder.instance);
                app.registerActivityLifecycleCallbacks(CashierLifecycleCallbacks.CashierCallbacksHolder.instance);
            }
        }
    }

    private static final class CashierLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Static, so it counts cashier creations for the life of the process and is never reset.
         */
        static int sessionCount = 0;

        private static final class CashierCallbacksHolder {
            // 单例对象
            private static final CashierLifecycleCallbacks instance = new CashierLifecycleCallbacks();
        }

        CashierLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Compares the exact class name, so subclasses of that activity do not match.
            boolean isTarget = activity != null && "com.meituan.android.cashier.activity.MTCashierActivity".equals(activity.getClass().getName());
            // Horn is checked again on each creation, so turning the feature off stops this work
            // even though the callbacks stay registered.
            if (isTarget && HornConfig.isEnabled()) {
                // 1. 读取缓存的数据 上报sync绿色埋点
                PaykeqingReporter.reportConfigStart("sync");
                // Content empty or null counts as a sync failure; the start time passed is the
                // current time, so the reported duration is close to 0.
                final String content = KQData.getDefaultContent();
                if (!TextUtils.isEmpty(content)) {
                    PaykeqingReporter.reportConfigSuccess("wkUYdvGSD_RF3c1d", content, System.currentTimeMillis(), "sync");
                } else {
                    PaykeqingReporter.reportConfigFail("wkUYdvGSD_RF3c1d", System.currentTimeMillis(), "sync");
                }


                // 2. 异步刷新配置 上报async绿色埋点
                PaykeqingReporter.reportConfigStart("async");
                long startPullTime = System.currentTimeMillis();
                ConfigRequest request = new ConfigRequest(startPullTime);
                ParamsBuilder.ParamsBuilderStep<Object> refreshParams = ParamsBuilder.create();
                refreshParams.put("source", "refresh");
                refreshParams.put("platform", "portm");
                KQData.pullDefault(request, refreshParams.build());

                // 3. 更新计数参数
                String session = String.valueOf(++sessionCount);
                // The pre-increment means the first cashier opened sends session "1" and the
                // second sends "2".
                KQData.updateParams(ParamsBuilder.ofSession(session).build());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
