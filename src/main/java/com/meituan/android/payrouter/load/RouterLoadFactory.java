/*
 * Entry point that hands out a new RouterLoadModule as the loader.
 */
package com.meituan.android.payrouter.load;

public abstract class RouterLoadFactory {

    public static RouterLoadFactory create() {
        return new RouterLoadModule();
    }
}
