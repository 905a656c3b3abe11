/*
 * Slot of values of one type, offering reads, tagged views, replace, add and unsubscribe.
 */
package com.meituan.android.payrouter.remake.manager;

public interface RouterSlot<T> {

    T get();

    RouterSlot<T> withTag(String tag);

    T getOrRefresh(boolean isForceRefresh);

    void replace(T value);

    void add(T value);

    void unsubscribe();
}
