package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

/**
 * A picture placed on the map whose icon can be swapped, as a frame animation does.
 */
public interface IPictorial extends IMapElement {

    void setIcon(BitmapDescriptor icon);
}
