package com.meituan.android.pay.base.utils.observable;

import androidx.annotation.Nullable;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.base.define.Transformer;
import com.meituan.android.pay.base.utils.lifecycle.DestroyListener;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleObservation;
import com.meituan.android.pay.base.utils.lifecycle.Releasable;
import com.meituan.android.pay.base.utils.proxy.CollectionMapper;
import com.meituan.android.pay.base.utils.proxy.ProxyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Observers of one interface type. When none are registered, calls reach a single default
 * instance, so callers never need a null check.
 */
public final class ObservableValue<T extends Object> {
    private final Class<T> valueType;

    private final List<ObservableEntry<T>> entries;
    private List<ObservableEntry<T>> singletonEntries;

    public ObservableValue(Class<T> valueType) {
        this.entries = Collections.synchronizedList(new ArrayList<>());
        this.valueType = valueType;
    }

    /**
     * With no observers, returns a one-element list holding a default built from valueType. It is
     * created once and then reused. If that build fails, the entry holds null: mapFirst returns
     * null and forEachValue does nothing.
     */
    private Collection<ObservableEntry<T>> resolveEntries() {
        synchronized (entries) {
            for (Iterator<ObservableEntry<T>> it = entries.iterator(); it.hasNext(); ) {
                if (it.next().value == null) {
                    it.remove();
                }
            }
        }
        if (!entries.isEmpty()) {
            return entries;
        } else {
            if (singletonEntries == null) {
                final T nullValue = ProxyUtils.InstanceFactory.newInstance(valueType);
                this.singletonEntries = Collections.singletonList(new ObservableEntry<T>(null, nullValue));
            }
            return singletonEntries;
        }
    }

    /**
     * 发送更新消息
     * @param transformer 转换器
     * @param <R> 转换后的类型
     * @return 转换结果
     */
    public final <R extends Object> R mapFirst(Transformer<T, R> transformer) {
        // Asks observers in insertion order and returns the first non-null result. Released
        // entries are passed over.
        return CollectionMapper.create(resolveEntries(), (Transformer<ObservableEntry<T>, T>) ValueSelector.getInstance()).mapFirstNonNull(transformer);
    }

    /**
     * 发送更新消息
     * @param action 要执行的操作
     */
    public final void forEachValue(Action<T> action) {
        CollectionMapper.create(resolveEntries(), (Transformer<ObservableEntry<T>, T>) ValueSelectorCopy.getInstance()).forEachNonNull(action);
    }

    /**
     * 加入一个观察者
     * @param owner 生命周期所有者
     * @param value 观察者接口实例
     * @return this
     */
    public final ObservableValue<T> addForOwner(DestroyListener owner, T value) {
        // Null observers are dropped, so a null value in entries only comes from a released entry.
        if (value != null) {
            entries.add(new ObservableEntry<>(owner, value));
        }
        return this;
    }

    /**
     * 加入一个观察者
     * @param value 观察者接口实例
     * @return this
     */
    public final ObservableValue<T> add(T value) {
        addForOwner(null, value);
        return this;
    }

    /**
     * The name the containers and the config registry use for mapFirst.
     */
    public final <R extends Object> R get(Transformer<T, R> transformer) {
        return mapFirst(transformer);
    }

    /**
     * The name the containers use for forEachValue.
     */
    public final void dispatch(Action<T> action) {
        forEachValue(action);
    }

    /**
     * The name the lifecycle helpers use for forEachValue.
     */
    public final void forEach(Action<T> action) {
        forEachValue(action);
    }

    /**
     * Adds an observer tied to the owner's lifecycle (the name LifecycleObservation uses).
     */
    public final ObservableValue<T> add(DestroyListener owner, T value) {
        return addForOwner(owner, value);
    }

    /**
     * Adds an observer tied to the owner's lifecycle (the name the containers use).
     */
    public final ObservableValue<T> register(DestroyListener owner, T value) {
        return addForOwner(owner, value);
    }

    /**
     * Adds an observer tied to the owner's lifecycle (the name the launchers use).
     */
    public final ObservableValue<T> observe(DestroyListener owner, T value) {
        return addForOwner(owner, value);
    }

    /**
     * Replaces every observer with this one value (a single published value, such as a config
     * component or the activity starter).
     */
    public final ObservableValue<T> set(T value) {
        entries.clear();
        return add(value);
    }

    /**
     * 销毁
     */
    public final void clear() {
        entries.clear();
    }

    /**
     * 观察者的包装，可释放的引用
     */
    static final class ObservableEntry<T extends Object> implements Releasable {
        private final int ownerHash;
        T value;

        public ObservableEntry(DestroyListener owner, Object value) {
            // ownerHash is always -1, so equality rests only on the identity of the wrapped value.
            this.ownerHash = -1;
            this.value = (T)value;
            //注册生命周期绑定
            if (ProxyUtils.isNotInstance(value, ObservableEntry.class)) {
                // Ties this entry to the owner's lifecycle, unless the value is itself an entry.
                LifecycleObservation.register(owner, this);
            }
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            return (other instanceof ObservableEntry)
                    && ((ObservableEntry) other).ownerHash == this.ownerHash
                    && ((ObservableEntry) other).value == this.value;
        }

        @Override
        public final void release() {
            // The entry yields null from then on, and the next call of either iteration method
            // drops it from the list.
            this.value = null;
        }
    }
}
