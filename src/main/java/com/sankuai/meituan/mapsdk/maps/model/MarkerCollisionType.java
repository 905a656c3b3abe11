package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a marker does when it collides with other labels: always show, hide itself, or hide
 * the others.
 */
public enum MarkerCollisionType {
    NONE, COLLIDE_SELF, COLLIDE_OTHERS
}
