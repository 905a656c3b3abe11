package com.meituan.mtwebkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in: the downloadable web core is an engine that this build does not rebuild, so MTWebView
 * is a wrapper over Android's own WebView, and the core's classes are those of android.webkit.
 */
public class MTWebView extends WebView {

    public MTWebView(Context context) {
        super(context);
    }

    public MTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The class loader that holds the web core's classes: here that of the system WebView.
     */
    public static ClassLoader getWebViewClassLoader() {
        return WebView.class.getClassLoader();
    }
}
