/*
 * Plain mutable holder grouping a session type code, its map settings, a creation timestamp and
 * the callback to notify; the constructor only stores its arguments.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.MapSettings;
import com.sankuai.meituan.mapsdk.maps.listener.MapCallback;

public final class MapSession {
    public int sessionType;
    public MapSettings settings;
    public long createdAt;
    public MapCallback listener;

    public MapSession(int type,MapSettings settings,long createdAt,MapCallback listener) {
        sessionType=type;
        this.settings=settings;
        this.createdAt=createdAt;
        this.listener=listener;
    }
}
