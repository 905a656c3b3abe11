/*
 * Parses the manager's current configJson into the object type held by a TypeToken, as a task that
 * TryUtils can run and guard.
 */
package com.meituan.android.paybase.helper;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils.ThrowingSupplier;

/**
 * 从 Json 尝试构造对象的任务
 */
final class FromJsonTask implements ThrowingSupplier {

    private final HornConfigManager manager;
    private final TypeToken typeToken;

    private FromJsonTask(HornConfigManager manager, TypeToken token) {
        this.manager = manager;
        this.typeToken = token;
    }

    public static ThrowingSupplier create(HornConfigManager manager, TypeToken typeToken) {
        return new FromJsonTask(manager, typeToken);
    }

    @Override
    public final Object run() {
        // configJson is read when run is called, not when the task is created, so the parse sees
        // the latest text the callback stored.
        return GsonUtils.getFixedNumberGson().fromJson(manager.configJson, typeToken.getType());
    }
}
