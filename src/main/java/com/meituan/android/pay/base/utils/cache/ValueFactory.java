/*
 * Creates the value that a LoadingCache stores for a key it lacks.
 */
package com.meituan.android.pay.base.utils.cache;

public interface ValueFactory<K, V> {
    V init(K key);
}
