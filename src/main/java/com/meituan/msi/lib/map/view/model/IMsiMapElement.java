package com.meituan.msi.lib.map.view.model;

/**
 * A map element (marker, line, circle, ...) that holds its options until it is put on the map.
 */
public interface IMsiMapElement {

    void addToMap();

    void removeFromMap();
}
