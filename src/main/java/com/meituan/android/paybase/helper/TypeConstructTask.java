/*
 * Builds an empty instance of a TypeToken's type, which getConfig uses as its default object.
 */
package com.meituan.android.paybase.helper;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.utils.TryUtils.ThrowingSupplier;

import java.util.Collections;

/**
 * 通过默认构造器创建配置对象的任务
 */
final class TypeConstructTask implements ThrowingSupplier {

    private final TypeToken typeToken;

    private TypeConstructTask(TypeToken token) {
        this.typeToken = token;
    }

    public static ThrowingSupplier create(TypeToken typeToken) {
        return new TypeConstructTask(typeToken);
    }

    @Override
    public final Object run() {
        TypeToken token = typeToken;
        // Uses Gson's constructor lookup with no custom instance creators, so the object is made
        // the way Gson makes one before filling fields.
        return (new ConstructorConstructor(Collections.emptyMap())).get(token).construct();
    }
}
