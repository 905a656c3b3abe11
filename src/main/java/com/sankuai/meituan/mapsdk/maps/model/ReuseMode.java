/*
 * A two-value choice between DEFAULT and REUSE, with no fields.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum ReuseMode {
    DEFAULT,
    REUSE
}
