/*
 * AllowCallback whose onExecuteAllow does nothing when execution is granted.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.android.degrade.interfaces.resource.AllowCallback;

final class NoOpExecuteAllowListener implements AllowCallback {
    @Override
    public final void onExecuteAllow() {
    }
}
