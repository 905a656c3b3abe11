/*
 * Keeps map elements keyed by their id in a concurrent map. clear only forgets them, while
 * clearAll(true) first removes each element from the map. getElements returns a copy, so callers
 * cannot change the collection through it.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.business.BaseMapElementCollection;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashSet;
import java.util.Set;

public final class MapElementCollection extends BaseMapElementCollection {
    public final ConcurrentHashMap<String, IMapElement> elements = new ConcurrentHashMap<>();

    @Override
    public final void add(IMapElement element) {
        if (element == null) {
            return;
        }
        // A second element with the same id replaces the first.
        elements.put(element.getId(), element);
    }

    @Override
    public final void remove(final IMapElement mapElement) {
        // entries are keyed by id, so match on the stored value
        elements.values().remove(mapElement);
    }

    @Override
    public final void clear() {
        clearAll(false);
    }

    @Override
    public final void clearAll(boolean isRemove) {
        if (isRemove) {
            // Each element's remove is called over a copy of the values, and then the map is
            // cleared in either case.
            final HashSet<IMapElement> iMapElementSet = new HashSet<>(elements.values());
            for (IMapElement iMapElement : iMapElementSet) {
                iMapElement.remove();
            }
            iMapElementSet.clear();
        }
        elements.clear();
    }

    public final void putElement(String id, IMapElement element) {
        if (id == null || element == null) {
            return;
        }
        elements.put(id, element);
    }

    @Override
    public final Set<IMapElement> getElements() {
        // The set is a copy taken at call time, so later adds and removes do not show in it.
        return new HashSet<>(elements.values());
    }
}
