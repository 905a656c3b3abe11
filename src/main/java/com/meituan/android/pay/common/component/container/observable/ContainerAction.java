/*
 * Declares a single no-argument action, perform, for callers to implement.
 */
package com.meituan.android.pay.common.component.container.observable;

public interface ContainerAction {
    void perform();
}
