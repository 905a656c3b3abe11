package com.meituan.android.neohybrid.protocol.container;

/**
 * The state one container keeps while it lives, by key.
 */
public interface ContainerHandle {

    void put(String key, Object value);

    Object get(String key);

    Object remove(String key);
}
