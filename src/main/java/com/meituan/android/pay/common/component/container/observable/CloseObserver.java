/*
 * Declares a single no-argument callback, onClose, for observers to implement.
 */
package com.meituan.android.pay.common.component.container.observable;

public interface CloseObserver {
    void onClose();
}
