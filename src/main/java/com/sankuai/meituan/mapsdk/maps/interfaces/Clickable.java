/*
 * Lets a map element be switched between clickable and non-clickable.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface Clickable {
    void setClickable(boolean clickable);
}
