/*
 * Looks up map elements by id in a concurrent map where the first element stored under an id is
 * kept.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.concurrent.ConcurrentHashMap;

public final class MapElementRegistry {
    public ConcurrentHashMap<String, IMapElement> elements = new ConcurrentHashMap<>();

    public final IMapElement getElement(String id) {
        // A null or empty id returns null without a lookup.
        return TextUtils.isEmpty(id) ? null : elements.get(id);
    }

    public final void putElement(String id, IMapElement element) {
        // A later put with an id that is already present is ignored, not replaced.
        if (!TextUtils.isEmpty(id) && !elements.containsKey(id)) {
            elements.put(id, element);
        }

    }

    public final void removeElement(String id) {
        if (!TextUtils.isEmpty(id)) {
            elements.remove(id);
        }

    }

    public final void clear() {
        ConcurrentHashMap hashMap = elements;
        hashMap.clear();
    }
}
