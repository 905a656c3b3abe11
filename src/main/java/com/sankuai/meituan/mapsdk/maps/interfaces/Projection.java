/*
 * Converts between map coordinates and screen pixels with a top-left origin, one point at a time
 * or in arrays, and reports the visible region. The array forms take an explicit camera position
 * and an array of rotation angles instead of relying only on the current view.
 * getCameraPositionForBounds works out a camera that fits the given bounds into a width-by-height
 * area with padding.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegionProxy;

public interface Projection {

    /**
     * 将地图上的坐标创建为Point类（左上角为原点的屏幕坐标系的像素点）
     * @param position 地图经纬度坐标
     */
    Point toScreenLocation(LatLng position);

    Point[] toScreenLocations(LatLng[] points, CameraPosition position, float[] rotateAngles);

    /**
     * 将Point类（左上角为原点的屏幕坐标系的像素点）创建为地图坐标
     *
     * @param point
     */
    LatLng fromScreenLocation(Point point);

    LatLng[] fromScreenLocations(Point[] points, CameraPosition position, float[] rotateAngles);

    /**
     * 获取视野范围
     */
    VisibleRegionProxy getVisibleRegion();

    CameraPosition getCameraPositionForBounds(float width, float height, LatLngBounds bounds, int[] padding, double maxDegree);
}
