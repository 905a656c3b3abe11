/*
 * Stateless singleton that reads an entry's current value for mapFirst; CollectionMapper then
 * skips entries whose value reads null, such as released ones.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.define.Transformer;

/**
 * 从Entry获取Value
 * @param <T> 要监听结果对应的类型吧
 */
final class ValueSelector<T extends Object> implements Transformer<ObservableValue.ObservableEntry<T>, T> {

    private ValueSelector() {
    }

    private static final ValueSelector INSTANCE = new ValueSelector();

    /**
     * Returned raw so that callers can cast it to the entry type they hold.
     */
    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public final T transform(ObservableValue.ObservableEntry<T> observableEntry) {
        return observableEntry.value;
    }
}
