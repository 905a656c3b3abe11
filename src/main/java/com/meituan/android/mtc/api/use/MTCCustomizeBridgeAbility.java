package com.meituan.android.mtc.api.use;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.callback.ResultCallback;

/**
 * A host bridge that canvas JS reaches with use(key); registered in the ServiceLoader by key.
 */
public interface MTCCustomizeBridgeAbility {

    void handle(@NonNull String gameId, @Nullable String data, @NonNull ResultCallback<String> callback);
}
