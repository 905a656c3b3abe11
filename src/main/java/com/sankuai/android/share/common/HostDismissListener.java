/*
 * Marks the host panel as dismissed by the user and as closing, then calls its onPanelDismissed
 * hook, so the hook and later exit handling see both flags already set.
 */
package com.sankuai.android.share.common;

import android.content.DialogInterface;

public final class HostDismissListener implements DialogInterface.OnDismissListener {

    public final ShareCommonUtils host;

    public HostDismissListener(ShareCommonUtils host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        host.dismissedByUser = true;
        host.isClosing = true;
        host.onPanelDismissed();
    }
}
