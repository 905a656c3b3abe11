/*
 * Walks a collection through a per-element mapper and either returns the first non-null result or
 * runs an action on each non-null mapped value. create only pairs the two; nothing is copied, and
 * each call iterates the live collection.
 */
package com.meituan.android.pay.base.utils.proxy;

import androidx.annotation.NonNull;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.base.define.Transformer;

import java.util.Collection;

/**
 * 简化的集合类转换以及监听操作
 * @param <T> 集合元素类型
 * @param <M> 映射后的类型
 */
public final class CollectionMapper<T extends Object, M extends Object> {
    private final Collection<T> collection;
    private final Transformer<T, M> mapper;

    private CollectionMapper(Collection<T> collection, Transformer<T, M> mapper) {
        this.collection = collection;
        this.mapper = mapper;
    }

    public final <R extends Object> R mapFirstNonNull(Transformer<M, R> transformer) {
        // A null collection or mapper yields null rather than throwing, even though create marks
        // the mapper as non-null.
        if (collection == null || mapper == null) {
            return null;
        }
        // Example: entries [null, e1 mapping to null, e2 mapping to x], with transformer(x) giving
        // "r": the null entry and e1 are skipped and "r" is returned; had transformer(x) been
        // null, the loop would go on and finally return null.
        for (T entry : collection) {
            if (entry == null) {
                continue;
            }
            M m = mapper.transform(entry);
            if (m == null) {
                continue;
            }
            R val = transformer.transform(m);
            if (val != null) {
                return val;
            }
        }

        return null;
    }

    public final void forEachNonNull(Action<M> action) {
        if (collection == null || mapper == null) {
            return;
        }
        // Same skipping rules as mapFirstNonNull, but every surviving value reaches the action, in
        // iteration order.
        for (T entry : collection) {
            if (entry == null) {
                continue;
            }

            M m = mapper.transform(entry);
            if (m != null) {
                action.execute(m);
            }
        }

        return;
    }

    public static <T extends Object, M extends Object> CollectionMapper<T, M>
    create(Collection<T> collection, @NonNull Transformer<T, M> transformer) {
        return new CollectionMapper<>(collection, transformer);
    }
}
