package com.sankuai.meituan.mapsdk.mt.overlay;

import android.graphics.Point;
import android.view.View;

import com.sankuai.meituan.mapsdk.core.render.RenderedMarker;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mt.MarkerDelegate;

/**
 * A marker of the in-house map: the engine's marker with its info window. A view info window (the
 * default) is a view over the map, centred above the marker's point and moved by the info window
 * offset; otherwise the window is drawn into an image that the engine shows with the marker.
 */
public class MTMarker extends RenderedMarker implements IMTMarker {

    /** What the info window reaches the marker's map through. */
    public interface MarkerHost {
    }

    private final MarkerDelegate host;
    private InfoWindow infoWindow;
    private BitmapDescriptor infoWindowImage;
    private int calloutWidth;
    private int calloutHeight;

    public MTMarker(MapInstance map, String id, MarkerOptions options) {
        super(map, id, options);
        host = new MarkerDelegate(map, this);
    }

    @Override
    public void showInfoWindow() {
        super.showInfoWindow();
        if (!isInfoWindowShown() || host.getMapContainer() == null) {
            return;
        }
        if (infoWindow == null) {
            MarkerOptions options = getOptions(null);
            infoWindow = options.isViewInfoWindow() ? new InfoWindowOverlay(options) : new MarkerInfoWindow(options);
            infoWindow.attachMarker(host);
        }
        refreshInfoWindow();
        if (infoWindow instanceof InfoWindowOverlay) {
            ((InfoWindowOverlay) infoWindow).show();
        }
    }

    @Override
    public void hideInfoWindow() {
        super.hideInfoWindow();
        if (infoWindow instanceof InfoWindowOverlay) {
            ((InfoWindowOverlay) infoWindow).hide();
        }
    }

    /** Builds the window's content again; a hidden window stays hidden. */
    @Override
    public void refreshInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        infoWindow.updateContent();
        placeInfoWindow();
    }

    @Override
    public void setInfoWindowEnable(boolean z) {
        super.setInfoWindowEnable(z);
        if (!z) {
            hideInfoWindow();
        }
    }

    @Override
    public void setPosition(LatLng latLng) {
        super.setPosition(latLng);
        placeInfoWindow();
    }

    @Override
    public void remove() {
        if (infoWindow != null) {
            infoWindow.release();
            infoWindow = null;
        }
        super.remove();
    }

    @Override
    public void setViewCalloutSize(int width, int height) {
        calloutWidth = width;
        calloutHeight = height;
        placeInfoWindow();
    }

    @Override
    public void setInfoWindowImage(BitmapDescriptor image) {
        infoWindowImage = image;
    }

    private void placeInfoWindow() {
        View content = infoWindow == null ? null : infoWindow.contentView;
        if (content == null || getPosition() == null) {
            return;
        }
        Point point = map.getRenderer().getScreenCoordinateByLatLng(getPosition());
        int width = calloutWidth > 0 ? calloutWidth : content.getMeasuredWidth();
        int height = calloutHeight > 0 ? calloutHeight : content.getMeasuredHeight();
        infoWindow.onAnchorChanged(point.x - width / 2f + getInfoWindowOffsetX(), point.y - height + getInfoWindowOffsetY());
    }
}
