package com.meituan.msi.lib.map.api.open;

import com.meituan.msi.lib.map.view.map.MsiMapView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The map views that native callers reach by key ("pageId_viewId"). The views are held weakly,
 * so a released view is not kept alive.
 */
public class MsiMapViewManager {
    private static final ConcurrentHashMap<String, WeakReference<MsiMapView>> MAP_VIEWS = new ConcurrentHashMap<>();

    public static String generateKey(String pageId, String viewId) {
        return pageId + "_" + viewId;
    }

    public static void setMapViews(String key, MsiMapView mapView) {
        MAP_VIEWS.put(key, new WeakReference<>(mapView));
    }

    /**
     * Never null: an unknown key gives an empty reference.
     */
    public static WeakReference<MsiMapView> getCurrentMsiMapView(String key) {
        WeakReference<MsiMapView> reference = key == null ? null : MAP_VIEWS.get(key);
        return reference != null ? reference : new WeakReference<MsiMapView>(null);
    }
}
