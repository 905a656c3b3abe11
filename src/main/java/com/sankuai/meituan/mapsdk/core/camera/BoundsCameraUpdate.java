/*
 * Turns a bounds-type camera update into a concrete CameraPosition with the help of the renderer.
 * For NEW_LATLNG_BOUNDS and NEW_LATLNG_BOUNDS_RECT, it asks the renderer for a camera that fits
 * the bounds inside the padding, then replaces that camera's target with the screen midpoint of
 * the two bounds corners. For NEW_LATLNG_BOUNDS_WITH_PIXEL, it centres a smaller width-by-height
 * box in the map by widening every padding. When no position can be built, the renderer's current
 * camera position is returned instead.
 */
package com.sankuai.meituan.mapsdk.core.camera;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

/**
 * CameraUpdate
 */
public final class BoundsCameraUpdate {

    /**
     * Supplies the update type, bounds, paddings and, for the pixel variant, the target box width
     * and height.
     */
    public CameraUpdateMessage updateMessage;

    public BoundsCameraUpdate(CameraUpdateMessage updateMessage) {
        this.updateMessage = updateMessage;
    }

    public final CameraPosition computeCameraPosition(MapRenderer mapRenderer) {
        CameraPosition cameraPosition = null;
        if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_LATLNG_BOUNDS || updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_LATLNG_BOUNDS_RECT) {
            LatLngBounds boundsRect = updateMessage.latLngBounds;
            // The renderer receives padding in the order left, top, right, bottom.
            int[] padding = new int[]{
                    updateMessage.paddingLeft,
                    updateMessage.paddingTop,
                    updateMessage.paddingRight,
                    updateMessage.paddingBottom
            };
            // The flag passed here is true, while both pixel-size branches pass false. Only zoom,
            // bearing and tilt are taken from this result.
            CameraPosition boundsPosition = mapRenderer.cameraForLatLngBounds(boundsRect, padding, true);
            if (boundsPosition != null && boundsRect != null
                    && boundsRect.northeast != null && boundsRect.southwest != null) {
                // 以边界两角屏幕坐标的中点作为相机目标
                PointD neP = mapRenderer.latLngToPointD(boundsRect.northeast);
                // Both corners are projected with the renderer's current view, not with the fitted
                // position computed above.
                PointD swP = mapRenderer.latLngToPointD(boundsRect.southwest);
                if (neP != null && swP != null) {
                    // Example: a northeast corner at (300, 100) and a southwest corner at (100,
                    // 500) give a centre of (200, 300).
                    PointD centerD = new PointD((neP.x + swP.x) / 2, (neP.y + swP.y) / 2);
                    LatLng latLng = mapRenderer.pointDToLatLng(centerD);
                    if (latLng != null) {
                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.target(latLng);
                        // The target comes from the midpoint, but zoom, bearing and tilt come from
                        // the fitted position. If any projection step returns null, cameraPosition
                        // stays null and the fallback at the end applies.
                        builder.zoom(boundsPosition.zoom);
                        builder.bearing(boundsPosition.bearing);
                        builder.tilt(boundsPosition.tilt);
                        cameraPosition = builder.build();
                    }
                }
            }
        } else if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_LATLNG_BOUNDS_WITH_PIXEL) {
            int moveX = 0;
            int moveY = 0;
            int mapWidth = mapRenderer.getMapWidth();
            int mapHeight = mapRenderer.getMapHeight();
            // The box is used only when both sides are positive and strictly smaller than the map;
            // any other size falls through to the plain padding below.
            if (updateMessage.width > 0 && updateMessage.height > 0 && updateMessage.width < mapWidth && updateMessage.height < mapHeight) {
                // Half the unused space is added to each side. Example: a 1080x1920 map and a
                // 600x800 box give moveX 240 and moveY 560, so a left padding of 10 becomes 250.
                moveX = (mapWidth - updateMessage.width) / 2;
                moveY = (mapHeight - updateMessage.height) / 2;
                cameraPosition = mapRenderer.cameraForLatLngBounds(updateMessage.latLngBounds, new int[]{
                        updateMessage.paddingLeft + moveX,
                        updateMessage.paddingTop + moveY,
                        updateMessage.paddingRight + moveX,
                        updateMessage.paddingBottom + moveY

                }, false);
            } else {
                cameraPosition = mapRenderer.cameraForLatLngBounds(updateMessage.latLngBounds, new int[]{
                        updateMessage.paddingLeft,
                        updateMessage.paddingTop,
                        updateMessage.paddingRight,
                        updateMessage.paddingBottom

                }, false);
            }
        }
        // Covers unmatched types and every failed step above, including a null result from
        // cameraForLatLngBounds.
        if (cameraPosition == null) {
            cameraPosition = mapRenderer.getCameraPosition();
        }
        return cameraPosition;
    }
}
