package com.sankuai.meituan.mapsdk.maps.interfaces;

import androidx.annotation.Nullable;
import com.sankuai.meituan.mapsdk.maps.model.*;
import java.util.List;

/**
 * A heat map on the map: its points, radius and visibility. The map core implements it; the
 * model proxy (HeatOverlayWrapper) forwards to it.
 */
public interface IHeatOverlay extends IMapElement {

    List<LatLng> getPoints();

    int getRadius();

    void updateHeatOverlay(HeatOverlayOptions heatOverlayOptions);
}
