/* Stand-in for the new-architecture React Native fork (not served): the engine's compact map of int keys to values, by which it hands text layouts to Java. */
package com.facebook.newarch.react.common.mapbuffer;

public interface MapBuffer extends Iterable<MapBuffer.Entry> {
    int getCount();

    boolean hasKey(int key);

    int getInt(int key);

    double getDouble(int key);

    String getString(int key);

    boolean getBoolean(int key);

    MapBuffer getMapBuffer(int key);

    interface Entry {
        int getKey();

        String getString();

        MapBuffer getMapBuffer();
    }
}
