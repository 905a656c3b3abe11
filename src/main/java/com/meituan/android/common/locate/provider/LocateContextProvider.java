package com.meituan.android.common.locate.provider;

import android.content.Context;

/**
 * Same as {@link ContextProvider}, under the name other SDKs use.
 */
public final class LocateContextProvider {
    private LocateContextProvider() {
    }

    public static Context getContext() {
        return ContextProvider.getContext();
    }
}
