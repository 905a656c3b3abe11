/*
 * Degrade-framework allow callback; an allow decision triggers no action here.
 */
package com.meituan.msc.modules.preload;

final class DegradeAllowListener implements com.meituan.android.degrade.interfaces.resource.AllowCallback {
    @Override
    public void onExecuteAllow() {
    }

    DegradeAllowListener() {
    }
}
