package com.meituan.android.paybase.webview;

/**
 * The web view of a pay web page, as the page hands it out.
 */
public interface WebViewWrapper {
}
