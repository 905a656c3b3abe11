/*
 * Callback told when a view is attached with its params, and when it is ready.
 */
package com.meituan.msc.modules.page.render.webview;

import android.view.View;

public interface ViewCallback {
    void onViewAttached(View view, ViewParams viewParams);

    void onReady();
}
