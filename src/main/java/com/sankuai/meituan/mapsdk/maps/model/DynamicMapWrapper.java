/*
 * Forwards dynamic-map operations on GeoJSON, images, features and scripts to an IDynamicMap
 * delegate, and does nothing when that delegate is null. Each method is void, so a missing
 * delegate silently drops the call. That includes getDynamicMapFeaturesAsync, whose callback this
 * class then never invokes. Most overloads map onto the delegate's method of the same name and
 * arguments. The exception is the three-argument int form of addDynamicMapGeoJSON, which routes to
 * addDynamicMapGeoJSONWithSize.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.DynamicMapFeaturesCallback;
import com.sankuai.meituan.mapsdk.maps.interfaces.IDynamicMap;

public final class DynamicMapWrapper implements IDynamicMap {
    /**
     * Package-private and not final, so code in this package can replace or clear the delegate.
     * Each method reads the field when called, so a later assignment takes effect on the next
     * call.
     */
    IDynamicMap dynamicMap = null;

    public DynamicMapWrapper(IDynamicMap iDynamicMap) {
        this.dynamicMap = iDynamicMap;
    }

    @Override
    public final void addDynamicMapGeoJSON(String str, String str2) {
        // This null check, repeated in every method, turns the call into a no-op while no delegate
        // is set.
        if (this.dynamicMap != null) {
            this.dynamicMap.addDynamicMapGeoJSON(str, str2);
        }
    }

    @Override
    public final void addDynamicMapGeoJSONWithSize(String str, String str2, int i) {
        if (this.dynamicMap != null) {
            this.dynamicMap.addDynamicMapGeoJSONWithSize(str, str2, i);
        }
    }

    @Override
    public final void addDynamicMapImage(BitmapDescriptor bitmapDescriptor) {
        if (this.dynamicMap != null) {
            this.dynamicMap.addDynamicMapImage(bitmapDescriptor);
        }
    }

    @Override
    public final void executeDynamicMapScript(String str, String str2) {
        if (this.dynamicMap != null) {
            this.dynamicMap.executeDynamicMapScript(str, str2);
        }
    }

    @Override
    public final void getDynamicMapFeaturesAsync(DynamicMapFeaturesCallback dynamicMapFeaturesCallback) {
        // With no delegate the callback is dropped, so a caller waiting on it gets neither a
        // result nor an error.
        if (this.dynamicMap != null) {
            this.dynamicMap.getDynamicMapFeaturesAsync(dynamicMapFeaturesCallback);
        }
    }

    @Override
    public final void initDynamicMap() {
        if (this.dynamicMap != null) {
            this.dynamicMap.initDynamicMap();
        }
    }

    @Override
    public final void removeAllGeoJSON() {
        if (this.dynamicMap != null) {
            this.dynamicMap.removeAllGeoJSON();
        }
    }

    @Override
    public final void removeDynamicMap() {
        if (this.dynamicMap != null) {
            this.dynamicMap.removeDynamicMap();
        }
    }

    @Override
    public final void removeDynamicMapFeature(String str, String str2) {
        if (this.dynamicMap != null) {
            this.dynamicMap.removeDynamicMapFeature(str, str2);
        }
    }

    @Override
    public final void removeDynamicMapGeoJSON(String str) {
        if (this.dynamicMap != null) {
            this.dynamicMap.removeDynamicMapGeoJSON(str);
        }
    }

    @Override
    public final void removeDynamicMapImage(String str) {
        if (this.dynamicMap != null) {
            this.dynamicMap.removeDynamicMapImage(str);
        }
    }

    @Override
    public final void resetDynamicMapFeature(String str, String str2) {
        if (this.dynamicMap != null) {
            this.dynamicMap.resetDynamicMapFeature(str, str2);
        }
    }

    @Override
    public final void resetDynamicMapFeatures() {
        if (this.dynamicMap != null) {
            this.dynamicMap.resetDynamicMapFeatures();
        }
    }

    @Override
    public final void resetDynamicMapGlobalFeature(String str, String str2) {
        if (this.dynamicMap != null) {
            this.dynamicMap.resetDynamicMapGlobalFeature(str, str2);
        }
    }

    @Override
    public final void setDynamicMapFeature(String str, String str2, String str3, String str4) {
        if (this.dynamicMap != null) {
            this.dynamicMap.setDynamicMapFeature(str, str2, str3, str4);
        }
    }

    @Override
    public final void setDynamicMapGlobalFeature(String str, String str2, String str3) {
        if (this.dynamicMap != null) {
            this.dynamicMap.setDynamicMapGlobalFeature(str, str2, str3);
        }
    }

    @Override
    public final void addDynamicMapGeoJSON(String str, String str2, int i) {
        if (this.dynamicMap != null) {
            // This overload does not reach the delegate's own three-argument addDynamicMapGeoJSON.
            // It passes the same arguments to addDynamicMapGeoJSONWithSize, so here it behaves
            // exactly like that method.
            this.dynamicMap.addDynamicMapGeoJSONWithSize(str, str2, i);
        }
    }

    @Override
    public final void initDynamicMap(String str) {
        if (this.dynamicMap != null) {
            // The String form goes to the delegate's one-argument initDynamicMap, not to the
            // no-argument one.
            this.dynamicMap.initDynamicMap(str);
        }
    }

    @Override
    public final void removeDynamicMapImage(BitmapDescriptor bitmapDescriptor) {
        if (this.dynamicMap != null) {
            // Removal by descriptor and removal by String go to separate delegate overloads;
            // neither is converted into the other here.
            this.dynamicMap.removeDynamicMapImage(bitmapDescriptor);
        }
    }

    @Override
    public final void resetDynamicMapFeature(String str, String str2, String str3) {
        if (this.dynamicMap != null) {
            this.dynamicMap.resetDynamicMapFeature(str, str2, str3);
        }
    }

    @Override
    public final void addDynamicMapGeoJSON(String str, String str2, boolean z) {
        if (this.dynamicMap != null) {
            // The boolean forms, here and in the four-argument overload, pass their flag through
            // unchanged.
            this.dynamicMap.addDynamicMapGeoJSON(str, str2, z);
        }
    }

    @Override
    public final void addDynamicMapGeoJSON(String str, String str2, int i, boolean z) {
        if (this.dynamicMap != null) {
            this.dynamicMap.addDynamicMapGeoJSON(str, str2, i, z);
        }
    }
}
