/*
 * Stateless singleton that reads an entry's current value for forEachValue, in the same way
 * ValueSelector does for mapFirst, so released entries reading null are skipped.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.define.Transformer;

/**
 * 从Entry获取Value
 * @param <T> 要监听结果对应的类型
 */
final class ValueSelectorCopy<T extends Object> implements Transformer<ObservableValue.ObservableEntry<T>, T> {

    private ValueSelectorCopy() {
    }

    private static final ValueSelectorCopy INSTANCE = new ValueSelectorCopy();

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public final T transform(ObservableValue.ObservableEntry<T> observableEntry) {
        return observableEntry.value;
    }
}
