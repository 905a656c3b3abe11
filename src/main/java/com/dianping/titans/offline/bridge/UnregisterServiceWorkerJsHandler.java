package com.dianping.titans.offline.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebStorage;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * Bridge method "unregisterServiceWorker": drops what the web origin given as "url" stored in the
 * web container, its service worker registrations included.
 */
public class UnregisterServiceWorkerJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String url = jsBean() == null || jsBean().argsJson == null ? null : jsBean().argsJson.optString("url", null);
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            jsCallbackError(-1, "url is not a web origin");
            return;
        }
        WebStorage.getInstance().deleteOrigin(uri.getScheme() + "://" + uri.getAuthority());
        jsCallback();
    }
}
