package com.sankuai.meituan.android.knb.listener;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Receives the chrome events of a web container: file choosers and console messages. True means
 * the listener handled the event.
 */
public interface OnWebChromeClientListener {

    boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

    boolean onConsoleMessage(ConsoleMessage message);

    boolean onFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture);
}
