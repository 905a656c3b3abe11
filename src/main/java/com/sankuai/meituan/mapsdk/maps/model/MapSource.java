/*
 * A holder that cannot be instantiated, for MapType, whose constants carry the fixed int codes 0,
 * 1 and 2, in declaration order, through getValue.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Where the base map's tiles come from.
 */
public final class MapSource {

    private MapSource() {
    }

    public enum MapType {
        DEFAULT(0), MEITUAN(1), OVERSEAS(2);

        private final int value;

        MapType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
