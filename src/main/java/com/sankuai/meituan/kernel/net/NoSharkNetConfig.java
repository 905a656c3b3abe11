/*
 * Pins enableShark to false, and final stops subclasses turning it on.
 */
package com.sankuai.meituan.kernel.net;

public abstract class NoSharkNetConfig extends NetConfig {
    @Override
    public final boolean enableShark() {
        return false;
    }
}
