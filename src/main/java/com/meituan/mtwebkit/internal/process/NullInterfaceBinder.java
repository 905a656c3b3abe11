/*
 * Binder with no local interface, so the usual asInterface pattern in AIDL stubs finds no local
 * object and wraps the binder in a proxy.
 */
package com.meituan.mtwebkit.internal.process;

import android.os.Binder;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// queryLocalInterface 始终返回 null
final class NullInterfaceBinder extends Binder {
    @Nullable
    @Override
    public final IInterface queryLocalInterface(@NonNull String descriptor) {
        return null;
    }
}
