package com.sankuai.meituan.mapsdk.maps.listener;

import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;

/**
 * Hears a marker become selected or deselected.
 */
public interface OnMarkerSelectListener {

    void onSelected(MarkerProxy marker);

    void onDeselected(MarkerProxy marker);
}
