package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A side of a marker's icon where its name text may be placed.
 */
public enum Orientation {
    CENTER, TOP, BOTTOM, LEFT, RIGHT
}
