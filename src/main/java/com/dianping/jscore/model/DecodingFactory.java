package com.dianping.jscore.model;

/**
 * Makes the objects a decoder fills: one instance, or an array of a size.
 */
public interface DecodingFactory<T> {

    T[] createArray(int size);

    T createInstance();
}
