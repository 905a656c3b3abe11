package com.sankuai.meituan.mapsdk.core.annotations;

/**
 * A map element that can be selected and deselected, when selecting is on for it.
 */
public interface Selectable {

    boolean isSelectEnabled();

    void select();

    void deselect();
}
