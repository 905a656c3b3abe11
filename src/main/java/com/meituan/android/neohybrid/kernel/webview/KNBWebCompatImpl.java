/*
 * Adapts the wrapped web compat object to the container's WebCompat kernel interface. attach must
 * run first: it creates the wrapped object once and installs a page listener that reports load
 * results to the kernel delegate and posts them on the event bus. createView then inflates the web
 * view and installs the script bridge handler. The remaining lifecycle, permission,
 * activity-result and back calls are forwarded to the wrapped object, and every method other than
 * attach assumes knbCompat already exists.
 */
package com.meituan.android.neohybrid.kernel.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.meituan.com.neohybrid.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.titans.ui.TitansUIManager;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.framework.eventbus.EventBus;
import com.meituan.android.neohybrid.framework.kernel.KernelDelegate;
import com.meituan.android.neohybrid.kernel.webview.config.KNBConfig;
import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener;

import java.util.HashMap;
import java.util.Map;

public class KNBWebCompatImpl implements WebCompat {

    /** The name the page's script calls the Neo bridge by ({@code NeoNative.call} / {@code callAsync}). */
    public static final String JS_INTERFACE = "NeoNative";

    /**
     * Rebound on every attach, and read later by getConfig and by the bridge handler built in
     * createView.
     */
    private ContainerContext containerContext;
    /**
     * May be null until setListener runs, so every page callback checks it first.
     */
    private KernelDelegate kernelListener;
    /**
     * Created once in attach and never replaced, so repeated attaches reuse the same page state.
     */
    private KNBWebCompat knbCompat;
    private View view;

    @Override
    public final void attach(@NonNull final ContainerContext context, @Nullable final Bundle savedInstanceState) {
        this.containerContext = context;
        // A second attach keeps the existing compat object and its listener; only the context
        // field above is updated.
        if (knbCompat != null) {
            return;
        }
        knbCompat = KNBWebCompactFactory.getKNBCompact(0);
        // The cast requires the container context to be a NeoContextImpl, whose Android context
        // the compat object is created with.
        NeoContextImpl neoContext = (NeoContextImpl) context;
        // A fresh empty Bundle is passed when there is no saved state, so onCreate never receives
        // null.
        knbCompat.onCreate(neoContext.getContext(), savedInstanceState == null ? new Bundle() : savedInstanceState);
        knbCompat.setOnWebViewClientListener(new AbsOnWebClientListener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                if (kernelListener != null) {
                    kernelListener.onDestroy();
                }
            }

            @Override
            public void onPageFinished(String url) {
                // URLs the container config marks as ignored produce neither the delegate warning
                // nor the event. When getConfig yields null, no URL is ignored.
                final KNBConfig config = getConfig(KNBWebCompatImpl.this);
                boolean ignore = false;
                if (config != null) {
                    ignore = config.isIgnoreUrls(url);
                }
                if (ignore) {
                    return;
                }

                if (kernelListener != null) {
                    kernelListener.onWarn(200, url);
                }

                //通知页面加载结果
                Map<String, Object> statusMap = new HashMap<>();
                statusMap.put("code", 200);
                statusMap.put("status", "success");
                statusMap.put("message", "success");
                // The event key joins the fixed prefix with the URL configured for the container,
                // not the url argument. A subscriber keyed on the configured page therefore
                // receives it even if the loaded URL differs.
                EventBus.post("neohybrid.openPage" + context.getConfigs().getNeoConfig().getUrl(), statusMap);
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                if (kernelListener != null) {
                    kernelListener.onError(errorCode, description);
                }
                //通知页面加载结果
                Map<String, Object> statusMap = new HashMap<>();
                // Errors are reported with code -2 and the description as message, on the same
                // event key as success, so one subscriber sees both outcomes.
                statusMap.put("code", -2);
                statusMap.put("status", "fail");
                statusMap.put("message", description);
                EventBus.post("neohybrid.openPage" + context.getConfigs().getNeoConfig().getUrl(), statusMap);
            }
        });
    }

    @Override
    public final void onActivityCreated(final Bundle bundle) {
        // Needs attach to have run first. The same drawable serves as both the normal and the
        // custom back icon.
        knbCompat.onActivityCreated(bundle);
        final KNBWebCompat.WebSettings webSettings = knbCompat.getWebSettings();
        final TitansUIManager titansUIManager = new TitansUIManager();
        final int backIcon = R.drawable.neo_web_ic_home_as_up_indicator;
        titansUIManager.setBackIconId(backIcon);
        titansUIManager.setCustomBackIconId(backIcon);
        titansUIManager.setCloseIconId(R.drawable.neo_web_close_black);
        webSettings.setUIManager(titansUIManager);
    }

    /**
     * The cast assumes whatever config is stored under that key is a KNBConfig. onPageFinished
     * accepts a null result here.
     */
    static KNBConfig getConfig(KNBWebCompatImpl impl) {
        return (KNBConfig) impl.containerContext.getConfigs().getConfig("");
    }

    @Override
    public final View createView(@NonNull final LayoutInflater inflater, final ViewGroup container) {
        // The web view exists only after onCreateView, so the script interface is added after it,
        // and createView must follow attach.
        view = knbCompat.onCreateView(inflater, container);
        // The handler is bound to the context current at this moment, so a later attach with a new
        // context does not reach it.
        knbCompat.getWebView().addJavascriptInterface(new NeoBridgeWebViewJsHandler(containerContext, knbCompat.getWebView()), JS_INTERFACE);
        return view;
    }

    @Override
    @Deprecated
    public final String callSync(String script, Object[] args) {
        return null;
    }

    @Override
    public final void call(String method, Object[] args, KernelCallback callback) {

    }

    @Override
    public final String getKernel() {
        return "";
    }

    @Override
    public final String getUserAgent() {
        // Reads the user agent from the live web view's settings.
        return knbCompat.getWebView().getSettings().getUserAgentString();
    }

    @Override
    public final void release() {

    }

    @Override
    public final View getView() {
        return view;
    }

    @Override
    public final void setListener(final KernelDelegate listener) {
        this.kernelListener = listener;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        knbCompat.onSaveInstanceState(outState);
    }

    @Override
    public final void loadUrl(String url) {
        knbCompat.getWebHandler().loadUrl(url);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        knbCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onBackPressed() {
        // The back press is forwarded, but false is always returned, so the host treats it as not
        // consumed.
        knbCompat.onBackPressed();
        return false;
    }

    @Override
    public final void onDestroy() {
        knbCompat.onDestroy();
    }

    @Override
    public final void onPause() {
        knbCompat.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        knbCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        knbCompat.onResume();
    }

    @Override
    public final void onStart() {
        knbCompat.onStart();
    }

    @Override
    public final void onStop() {
        knbCompat.onStop();
    }

}
