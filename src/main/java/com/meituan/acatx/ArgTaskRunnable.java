package com.meituan.acatx;

import com.meituan.android.upgrade.UpgradeDownloadListener;

/**
 * Two-argument variant. Kind 0 reports a download failure to a CheckUpdateActivity; other kinds do
 * nothing.
 */
public final class ArgTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ArgTaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: CheckUpdateActivity.onDownloadFailed((CheckUpdateActivity) first, (UpgradeDownloadListener.DownloadException) second); break;
            default: break;
        }
    }
}
