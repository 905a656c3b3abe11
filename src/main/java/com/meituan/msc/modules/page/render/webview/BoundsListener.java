/*
 * Callback that receives new bounds as four edges: left, top, right and bottom.
 */
package com.meituan.msc.modules.page.render.webview;

public interface BoundsListener {
    void onBoundsChanged(int left, int top, int right, int bottom);
}
