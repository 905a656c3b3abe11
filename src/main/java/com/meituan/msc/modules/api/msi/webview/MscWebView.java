/*
 * A WebView that connects embedded web content to its hosting page. It exposes a JavaScript bridge
 * object under a fixed name only while attached to a window. It sends broadcast events, tagged
 * with page and view ids, through the dispatcher it was given. It pauses and resumes itself with
 * the page lifecycle.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.view.INativeLifecycleInterceptor;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public final class MscWebView extends WebView implements INativeLifecycleInterceptor, NativeWebViewHost, EventDispatchable {

    IMsiDispatcher dispatcher;
    private WebViewJsInterface jsBridge;

    public MscWebView(Context context, @NonNull PageHost msiPageView, IMsiDispatcher dispatcher) {
        super(context);
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        jsBridge = new WebViewJsInterface((Activity) context, msiPageView);
        this.dispatcher = dispatcher;
    }

    /**
     * Returns true only when a history entry existed and a back navigation was started.
     */
    @Override
    public final boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public final void sendBroadcastEvent(String eventName, Object data, int pageId, String viewId) {
        BroadcastEvent event = new BroadcastEvent(eventName, data);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageId", String.valueOf(pageId));
        // String.valueOf on a null viewId stores the text "null", not a null value.
        map.put("viewId", String.valueOf(viewId));
        event.setUiData(map);
        dispatcher.dispatchEvent(event);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is repeated on each attach and undone on detach, so the bridge is reachable
        // from page scripts only while the view is in a window.
        addJavascriptInterface(jsBridge, "__msc__plugin_webview");
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeJavascriptInterface("__msc__plugin_webview");
    }


    @Override
    public final boolean onSystemDialogClose(String str) {
        return false;
    }

    /**
     * The page id argument is ignored; the WebView is paused and marked inactive as a whole.
     */
    @Override
    public final void onPagePaused(int i) {
        onPause();
        WebViewLifecycleUtils.setWebViewActive(false, this);
    }

    @Override
    public final void onPageResume() {
        onResume();
        WebViewLifecycleUtils.setWebViewActive(true, this);
    }

    @Override
    public final boolean onBackPressed() {
        return false;
    }

    @Override
    public final void executeScript(String script) {
        // The null callback discards the script's result.
        evaluateJavascript(script, null);
    }

    @Override
    public final boolean isPipMode() {
        return false;
    }
}
