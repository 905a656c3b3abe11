package com.sankuai.meituan.mapsdk.maps.business;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.Set;

/**
 * A set of the elements on a map.
 */
public abstract class BaseMapElementCollection {

    public abstract void add(IMapElement element);

    public abstract void remove(IMapElement element);

    public abstract void clear();

    /** Empties the collection; with isRemove the elements are taken off the map too. */
    public abstract void clearAll(boolean isRemove);

    public abstract Set<IMapElement> getElements();
}
