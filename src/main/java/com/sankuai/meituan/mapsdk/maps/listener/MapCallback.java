package com.sankuai.meituan.mapsdk.maps.listener;

/**
 * Hears a map session's events.
 */
public interface MapCallback {
}
