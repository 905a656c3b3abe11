package com.sankuai.meituan.mapsdk.maps.callback;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;

/**
 * Gives the view of a marker's info window. getInfoWindow's view is the whole window; when it
 * gives none, getInfoContents' view is shown inside the default box. With neither, the default
 * layout shows the marker's title and snippet.
 */
public interface InfoWindowAdapter {

    View getInfoWindow(MarkerProxy marker);

    View getInfoContents(MarkerProxy marker);
}
