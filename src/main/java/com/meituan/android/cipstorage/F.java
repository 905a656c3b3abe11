package com.meituan.android.cipstorage;

/**
 * Obfuscated name of {@link Serializer}.
 */
public interface F<T> extends Serializer<T> {
}
