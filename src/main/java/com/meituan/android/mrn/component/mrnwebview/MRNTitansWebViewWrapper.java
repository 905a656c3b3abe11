package com.meituan.android.mrn.component.mrnwebview;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;

/**
 * The container a web page is hosted in (MRNWebViewManager.MRNWebViewWrapper puts its KNB view in
 * it and follows the host's lifecycle through it). It keeps what the props set until the page uses
 * it: the source waiting to load, the script injected after each load and whether the page may
 * post messages to JS.
 */
public class MRNTitansWebViewWrapper extends FrameLayout implements LifecycleEventListener {

    protected String injectedJS;
    protected boolean messagingEnabled = false;
    private ReadableMap mPendingSource;
    private boolean mPendingLoad;

    public MRNTitansWebViewWrapper(ThemedReactContext reactContext) {
        super(reactContext);
    }

    /** Sends an event of the web view to JS through its engine's event dispatcher. */
    public static void dispatchEvent(View webView, Event event) {
        ReactContext reactContext = (ReactContext) webView.getContext();
        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }

    public void setInjectedJavaScript(String js) {
        injectedJS = js;
    }

    /** Stores the source for the next update transaction (MRNWebViewManager.onAfterUpdateTransaction). */
    public void setPendingSource(ReadableMap source) {
        mPendingSource = source;
        mPendingLoad = true;
    }

    public ReadableMap getPendingSource() {
        return mPendingSource;
    }

    public boolean isPendingLoad() {
        return mPendingLoad;
    }

    public void resetPendingSource() {
        mPendingSource = null;
        mPendingLoad = false;
    }

    public boolean isMessagingEnabled() {
        return messagingEnabled;
    }

    public void setMessagingEnabled(boolean enabled) {
        messagingEnabled = enabled;
    }

    /** A message the page posted through the JS interface. */
    public void onMessage(String message) {
    }

    protected void evaluateJavascriptWithFallback(String script) {
    }

    /** The object the page reaches as window.MRNWebView: postMessage hands its text to the wrapper. */
    protected static class RNCWebViewBridge {
        private final MRNTitansWebViewWrapper mWrapper;

        public RNCWebViewBridge(MRNTitansWebViewWrapper wrapper) {
            mWrapper = wrapper;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            mWrapper.onMessage(message);
        }
    }
}
