/*
 * Receives calls from page JavaScript through the bridge object and passes input-focus positions
 * to the page host on the UI thread.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.meituan.msc.modules.page.MscPage;

public final class WebViewJsInterface {

    PageHost pageHost;
    Activity activity;

    public WebViewJsInterface(Activity activity, PageHost msiPageView) {
        this.pageHost = msiPageView;
        this.activity = activity;
    }

    // 用于触发组件的input事件
    @JavascriptInterface
    public void onInputFocusDispatcher(final int pageId, final float focusX, final float focusY) {
        // JavascriptInterface methods are called off the UI thread, so the page work is posted to
        // the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PageHost host = pageHost;
                // The host is cast to MscPage, which throws if another PageHost was supplied.
                if (host != null) {
                    ((MscPage) host).onInputFocus(pageId, focusX);
                }
            }
        });
    }

}
