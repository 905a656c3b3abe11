/*
 * Horn change callback bound to one DowngradeManager. Each update's flag and payload string go
 * unchanged to DowngradeManager.handleHornChanged, along with the manager it was created for.
 */
package com.meituan.android.paybase.downgrading;

import com.meituan.android.common.horn.HornCallback;

final class DowngradeHornCallback implements HornCallback {
    private final DowngradeManager owner;

    private DowngradeHornCallback(DowngradeManager owner) {
        this.owner = owner;
    }

    public static HornCallback create(DowngradeManager owner) {
        return new DowngradeHornCallback(owner);
    }

    @Override
    public final void onChanged(boolean b, String s) {
        DowngradeManager.handleHornChanged(this.owner, b, s);
    }
}
