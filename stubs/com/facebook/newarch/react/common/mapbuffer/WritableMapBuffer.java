/* Stand-in for the new-architecture React Native fork (not served): a map buffer the host fills, kept in key order. A missing key or a value of another type throws. */
package com.facebook.newarch.react.common.mapbuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WritableMapBuffer implements MapBuffer {
    private final TreeMap<Integer, Object> mValues = new TreeMap<>();

    public WritableMapBuffer put(int key, Object value) {
        mValues.put(key, value);
        return this;
    }

    private <T> T value(int key, Class<T> type) {
        Object value = mValues.get(key);
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Key " + key + " holds no " + type.getSimpleName());
        }
        return type.cast(value);
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public boolean hasKey(int key) {
        return mValues.containsKey(key);
    }

    @Override
    public int getInt(int key) {
        return value(key, Integer.class);
    }

    @Override
    public double getDouble(int key) {
        // Any Number is accepted and widened, so an Integer stored under the key reads back as a
        // double; React Native's own WritableMapBuffer requires a Double there and throws
        // otherwise.
        return value(key, Number.class).doubleValue();
    }

    @Override
    public String getString(int key) {
        return value(key, String.class);
    }

    @Override
    public boolean getBoolean(int key) {
        return value(key, Boolean.class);
    }

    @Override
    public MapBuffer getMapBuffer(int key) {
        return value(key, MapBuffer.class);
    }

    @Override
    public Iterator<Entry> iterator() {
        List<Entry> entries = new ArrayList<>();
        for (final Map.Entry<Integer, Object> e : mValues.entrySet()) {
            entries.add(new Entry() {
                @Override
                public int getKey() {
                    return e.getKey();
                }

                @Override
                public String getString() {
                    return (String) e.getValue();
                }

                @Override
                public MapBuffer getMapBuffer() {
                    return (MapBuffer) e.getValue();
                }
            });
        }
        return entries.iterator();
    }
}
