/*
 * Exposes ScriptLoadWebView to JavaScript as "CustomWebView" and implements l, returning from
 * getDelegate the k built around this manager. The "sourceUrl" prop, spelled with lowercase "rl",
 * unlike the "sourceURL" prop of BReactWebViewManager, loads the page or reports an error when it
 * is null. reload(view) reloads the page. onScriptLoaded is exported with bubbled and captured
 * handler names.
 */
package com.sankuai.meituan.mrn.newarch.test;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.module.annotations.ReactModule;
import com.facebook.newarch.react.uimanager.SimpleViewManager;
import com.facebook.newarch.react.uimanager.Y;
import com.facebook.newarch.react.uimanager.annotations.ReactProp;
import com.facebook.newarch.react.uimanager.k0;
import com.facebook.newarch.react.viewmanagers.k;
import com.facebook.newarch.react.viewmanagers.l;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = ReactWebViewManager.NAME)
public class ReactWebViewManager extends SimpleViewManager<ScriptLoadWebView>
        implements l<ScriptLoadWebView> {

    public static final String NAME = "CustomWebView";
    /**
     * Created once in the constructor with this manager passed in, and returned unchanged by every
     * getDelegate call.
     */
    private final k<ScriptLoadWebView, ReactWebViewManager> delegate;

    public ReactWebViewManager() {
        this.delegate = new k<>(this);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        Map<String, Object> eventConstants = new HashMap<>();
        Map<String, Object> onScriptLoadedConfig = new HashMap<>();
        onScriptLoadedConfig.put("phasedRegistrationNames", new ReactWebViewManagerPhaseNames());
        eventConstants.put("onScriptLoaded", onScriptLoadedConfig);
        return eventConstants;
    }

    @Override
    public ScriptLoadWebView createViewInstance(Y reactContext) {
        return new ScriptLoadWebView(reactContext);
    }

    @Override
    public void reload(ScriptLoadWebView view) {
        System.out.println("ReactWebViewManager reload!");
        view.reload();
    }

    /**
     * JavaScript must use the exact prop name "sourceUrl"; a prop named "sourceURL" does not reach
     * this setter.
     */
    @ReactProp(name = "sourceUrl")
    @Override
    public void setSourceURL(ScriptLoadWebView webView, @Nullable String sourceUrl) {
        System.out.println("ReactWebViewManager setSourceURL:" + sourceUrl);
        // Null skips loading and emits onScriptLoaded with result "error" right away.
        if (sourceUrl == null) {
            webView.dispatchResult(LoadResultCodes.CODE_ERROR);
            return;
        }
        // Success is not reported here; it arrives when PageFinishedClient sees the page finish.
        webView.loadUrl(sourceUrl, new HashMap<>());
    }

    @Override
    public k0<ScriptLoadWebView> getDelegate() {
        return delegate;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
