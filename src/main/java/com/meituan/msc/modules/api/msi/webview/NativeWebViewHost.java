/*
 * Callbacks a native WebView host offers: back handling, page pause and resume, per-page
 * broadcasts, running scripts and a picture-in-picture check.
 */
package com.meituan.msc.modules.api.msi.webview;

public interface NativeWebViewHost {
    boolean goBackIfPossible();

    void sendBroadcastEvent(String eventName, Object data, int pageId, String viewId);

    boolean onSystemDialogClose(String str);

    void onPagePaused(int i);

    void onPageResume();

    boolean onBackPressed();

    void executeScript(String script);

    boolean isPipMode();
}
