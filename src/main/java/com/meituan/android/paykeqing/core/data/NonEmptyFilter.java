/*
 * Rx filter that lets a registration result through only when it is a non-empty key, dropping the
 * null that ParamStore emits for a key it already knows.
 */
package com.meituan.android.paykeqing.core.data;

import android.text.TextUtils;

import rx.functions.Func1;

final class NonEmptyFilter implements Func1 {

    private static final NonEmptyFilter INSTANCE = new NonEmptyFilter();

    private NonEmptyFilter() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(Object param) {
        final String key = (String) param;
        return !TextUtils.isEmpty(key);
    }
}
