/*
 * Routes view clicks to ShareCommonUtils.handleCloseClick for the host panel given at
 * construction, so any view can act as that panel's close control.
 */
package com.sankuai.android.share.common;

import android.view.View;

public final class HostClickListener implements View.OnClickListener {

    public final ShareCommonUtils host;

    public HostClickListener(ShareCommonUtils host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ShareCommonUtils.handleCloseClick(host);
    }
}
