package com.sankuai.meituan.mapsdk.mt;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a map shows in; its info windows are laid over the map in it.
 */
public class MapContainer extends FrameLayout {

    public MapContainer(Context context) {
        super(context);
    }
}
