/*
 * Shared base for the custom APIs: it keeps the container context that each subclass uses to reach
 * the bridge manager and app info.
 */
package com.meituan.android.neohybrid.kernel.recce.customapi;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.BaseBridge;

public class CustomApiBase extends BaseBridge {
    final ContainerContext context;

    /**
     * Package-private, so subclasses must live in this package.
     */
    CustomApiBase(final ContainerContext context) {
        this.context = context;
    }
}
