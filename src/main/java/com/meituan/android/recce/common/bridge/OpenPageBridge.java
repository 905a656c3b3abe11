/*
 * Opens a URL as a new Activity, choosing between this app's own package and any matching app
 * based on query parameters. openPage decides the mode, and startPage builds the Intent. startPage
 * also adds the new-task flag and picks startActivity or startActivityForResult from further query
 * parameters.
 */
package com.meituan.android.recce.common.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.context.RecceContext;

public final class OpenPageBridge extends BaseBridge {
    private void startPage(RecceContext recceContext, Uri uri, String mode) {
        final Intent intent = new Intent();
        intent.setData(uri);

        // Mode 1 restricts the Intent to this app's package; any other mode leaves resolution to
        // the system.
        boolean openInApp = TextUtils.equals(mode, "1");
        if (openInApp) {
            intent.setPackage(recceContext.getPackageName());
        }

        if (TextUtils.equals("1", uri.getQueryParameter("_new_task"))) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Activity activity = getActivity();
        // Without a held Activity the start goes through the RecceContext instead, and noresult is
        // not consulted.
        if (activity != null) {
            if (TextUtils.equals("1", uri.getQueryParameter("noresult"))) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, 0x6e);
            }
        } else {
            recceContext.startActivity(intent);
        }
    }

    @RecceInterface(
            paramsList = {
                    "url"
            }
    )
    public void openPage(String url, BridgeCallback callback) {
        RecceContext recceContext = getContext();
        if (recceContext == null) {
            if (callback != null) {
                callback.onFail("RecceContext is null");
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail("url is empty");
            }
            return;
        }

        final Uri uri = Uri.parse(url);
        String mode = "2";
        // openInApp=2 forces mode 2; otherwise openInApp=1 or _knbopeninapp=1 gives 1, and
        // anything else gives 0. For example, ?_knbopeninapp=1&openInApp=2 yields 2. A
        // non-hierarchical URI keeps 2.
        if (uri.isHierarchical()) {
            String _knbopeninapp = uri.getQueryParameter("_knbopeninapp");
            String openInApp = uri.getQueryParameter("openInApp");
            if (!"2".equals(openInApp)) {
                mode = ("1".equals(openInApp) || "1".equals(_knbopeninapp))
                        ? "1"
                        : "0";
            }
        }

        // In mode 0 a failed in-app start falls back to an unrestricted start. An exception from
        // that second attempt, or from modes 1 and 2, propagates, and the success callback is not
        // reached.
        if (TextUtils.equals(mode, "0")) {
            /* 0:自动模式 先应用内打开 失败后再应用外 */
            try {
                startPage(recceContext, uri, "1");
            } catch (Exception ignored) {
                startPage(recceContext, uri, "2");
            }
        } else {
            /* 1:apk内 2:apk外 */
            startPage(recceContext, uri, mode);
        }

        if (callback != null) {
            callback.onSuccess("open page success");
        }
    }
}
