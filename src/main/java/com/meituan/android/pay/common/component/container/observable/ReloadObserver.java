/*
 * Declares a single no-argument callback, onReload, for observers to implement.
 */
package com.meituan.android.pay.common.component.container.observable;

public interface ReloadObserver {
    void onReload();
}
