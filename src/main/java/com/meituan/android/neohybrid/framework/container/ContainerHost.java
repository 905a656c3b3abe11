package com.meituan.android.neohybrid.framework.container;

import com.meituan.android.neohybrid.protocol.container.ContainerHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of one container (timestamps, views, flags), by key, until the container is released.
 * putValue/putExtra and their readers are other names for the same store.
 */
public class ContainerHost implements ContainerHandle {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final String containerId = String.valueOf(NEXT_ID.incrementAndGet());

    /** The id the reports tell this container's events apart by, unique in the process. */
    public String getContainerId() {
        return containerId;
    }

    @Override
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public Object get(String key) {
        return key == null ? null : values.get(key);
    }

    @Override
    public Object remove(String key) {
        return key == null ? null : values.remove(key);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object removeValue(String key) {
        return remove(key);
    }

    public void putExtra(String key, Object value) {
        put(key, value);
    }

    public Object getExtra(String key) {
        return get(key);
    }

    public void release() {
        values.clear();
    }
}
