/*
 * Tells the hidden web fragment to read its page from the "url" argument, with an empty scheme and
 * no title bar.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import com.sankuai.titans.protocol.services.IContainerAdapter;

final class HiddenWebViewContainerAdapter extends IContainerAdapter {
    @Override
    public final String h5UrlParameterName() {
        return "url";
    }

    @Override
    public final String scheme() {
        return "";
    }

    @Override
    public final boolean showTitleBar() {
        return false;
    }
}
