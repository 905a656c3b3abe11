/*
 * Keeps at most one pre-built KNB web container warm. prepare waits the configured delay on
 * DelayedTaskPool, PrepareTask then registers a PrepareIdleHandler, and once the main thread is
 * idle prepareContainer builds the container, loads the DNS prefetch page and wraps its WebView
 * client. releaseIfUnused, reached from DelegatingWebViewClient when the render process dies,
 * destroys that container and empties the pool so a later prepare can build again.
 */
package com.sankuai.eh.component.web.prepare;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sankuai.eh.component.service.AppInfo;
import com.sankuai.eh.component.service.prepare.PrepareConfig;
import com.sankuai.eh.component.service.spi.IEHContainerPrepare;
import com.sankuai.eh.component.service.tools.ErrorLogger;
import com.sankuai.eh.component.service.utils.thread.DelayedTaskPool;
import com.sankuai.eh.component.web.module.DelegatingWebViewClient;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import java.util.HashMap;
import java.util.HashSet;

public class EHContainerPrepareImpl implements IEHContainerPrepare {
    /**
     * Single-slot pool: the only add is guarded by a size-below-one check, so it holds zero or one
     * KNBWebCompat.
     */
    private final HashSet containers = new HashSet();
    /**
     * Wall-clock millis when the current container began building; releaseIfUnused subtracts it to
     * report how long the container lived.
     */
    private long createTime = 0;

    public static void prepareContainer(EHContainerPrepareImpl eHContainerPrepareImpl, String str, Context context) {
        eHContainerPrepareImpl.getClass();
        int i = PrepareConfig.UNSET;
        int i2 = 1;
        // Checked again at build time, since two prepare calls made before either build would both
        // pass the check in prepare.
        if (eHContainerPrepareImpl.containers.size() < 1) {
            eHContainerPrepareImpl.reportLifecycle(str, 0L);
            eHContainerPrepareImpl.createTime = System.currentTimeMillis();
            KNBWebCompat knbWebCompat = KNBWebCompactFactory.getKNBCompact(i2);
            Bundle bundle = new Bundle();
            knbWebCompat.onCreate(context, bundle);
            knbWebCompat.onCreateView(LayoutInflater.from(context), null);
            knbWebCompat.onActivityCreated(bundle);
            // Without a WebView the container is still pooled, just without the prefetch page or
            // the wrapped client.
            if (knbWebCompat.getWebView() != null) {
                WebView webView = knbWebCompat.getWebView();
                DnsPrefetchLoader.loadPrefetchPage(PrepareConfig.isEnableDnsPrefetch(), webView);
                // WebView.getWebViewClient and onRenderProcessGone need API 26, so older devices
                // keep the original client.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WebViewClient webViewClient = webView.getWebViewClient();
                    webView.setWebViewClient(new DelegatingWebViewClient(webViewClient));
                }
            }
            eHContainerPrepareImpl.containers.add(knbWebCompat);
            ErrorLogger.log("EHContainerPrepare", "ready");
            ErrorLogger.logStep("prepare_pool_ready");
        }
    }

    public static void scheduleIdlePrepare(EHContainerPrepareImpl eHContainerPrepareImpl, final String str, final Context context) {
        eHContainerPrepareImpl.getClass();
        // Looper.getQueue needs API 23; below it no idle handler is added and nothing is prepared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new PrepareIdleHandler(eHContainerPrepareImpl, str, context));
        }
    }

    @Override // com.sankuai.eh.component.service.spi.IEHContainerPrepare
    public final boolean releaseIfUnused(WebView webView) {
        // Only the pooled container's own WebView is released; an empty pool or any other view
        // returns false so the caller falls through to its delegate.
        if (this.containers.isEmpty() || webView != ((KNBWebCompat) this.containers.iterator().next()).getWebView()) {
            return false;
        }
        ((KNBWebCompat) this.containers.iterator().next()).onDestroy();
        // Clearing lets a later prepare build a fresh container.
        this.containers.clear();
        ErrorLogger.logStep("unuseful");
        reportLifecycle("unuseful", System.currentTimeMillis() - this.createTime);
        return true;
    }

    @Override // com.sankuai.eh.component.service.spi.IEHContainerPrepare
    public final void prepare() {
        Context context = AppInfo.getContext();
        long j = PrepareConfig.getDelayAfterAppStart();
        // Starts nothing without a context, with prepare disabled, or when a container is already
        // pooled.
        if (context != null && PrepareConfig.isEnablePrepare() && this.containers.size() < 1) {
            ErrorLogger.log("EHContainerPrepare", "start");
            DelayedTaskPool.getInstance().postDelayed(new PrepareTask(this, context), j);
        }
    }

    public final void reportLifecycle(String str, long j) {
        ErrorLogger.ReportEvent reportEvent = new ErrorLogger.ReportEvent();
        reportEvent.setName("ehc.prepare.lifecycle");
        reportEvent.addParam("step", str);
        reportEvent.addParam("os", "android");
        reportEvent.addParam("app", (String) ((HashMap) AppInfo.getInfo().getParams()).get("nickname"));
        reportEvent.addParam("time", String.valueOf(j));
        reportEvent.addParam("app_version", AppInfo.getInfo().getVersion());
        reportEvent.report();
    }
}
