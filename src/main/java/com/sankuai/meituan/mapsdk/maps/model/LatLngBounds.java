/*
 * An axis-aligned latitude/longitude rectangle, stored as southwest and northeast corners. A
 * southwest longitude greater than the northeast one means the box crosses the 180° meridian. The
 * public constructor and the Builder grow the bounds point by point, extending the longitude
 * toward whichever side is nearer. including returns a new, enlarged box by the same rule and
 * leaves this one unchanged. getCenter, intersect and containsLongitude each handle the wrapped
 * case, either by adding 360 or by joining two edge tests with OR.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

/**
 * 地图上坐标的矩形区域（矩形的四边分别平行于纬度和经度）。矩形区域包含且只包含其东北角和西南角之间的区域。
 */
public class LatLngBounds {

  public final LatLng southwest;

  public final LatLng northeast;

  /**
   * 根据给定的坐标点构造一个矩形区域，两个点是矩形的对角。宽度和高度将由给定的对角点坐标的差决定。
   *
   * @param start 第一个对角点坐标。
   * @param end 第二个对角点坐标。
   */
  public LatLngBounds(@NonNull LatLng start, @NonNull LatLng end) {
    // Passing both points through the Builder orders them, so start and end may be any two
    // opposite corners; longitude takes the shorter way round, e.g. 170 then -170 gives southwest
    // 170 and northeast -170, a 20° box crossing the 180° meridian.
    Builder builder = new Builder();
    builder.include(start);
    builder.include(end);
    this.southwest = new LatLng(builder.minLatitude, builder.minLongitude);
    this.northeast = new LatLng(builder.maxLatitude, builder.maxLongitude);
  }

  /**
   * Stores the values as given without reordering, so callers must pass minimums first and the
   * west edge first.
   */
  private LatLngBounds(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
    this.southwest = new LatLng(minLatitude, minLongitude);
    this.northeast = new LatLng(maxLatitude, maxLongitude);
  }

  /**
   * 获取此边界的中心点
   *
   * @return 返回边界的中心位置
   */
  public LatLng getCenter() {
    double minLat = southwest.latitude;
    double maxLat = northeast.latitude;
    double minLon = southwest.longitude;
    double maxLon = northeast.longitude;
    double centerLat = (minLat + maxLat) / 2;
    // For a wrapped box, shifting the east edge by 360 keeps the average between the edges; e.g.
    // 170 to -170 becomes 170 to 190, giving a centre of 180, which stays 180 because only values
    // above 180 are pulled back.
    if (minLon > maxLon) {
      maxLon += 360;
    }
    double centerLon = (minLon + maxLon) / 2;
    if (centerLon > 180) {
      centerLon -= 360;
    }

    return new LatLng(centerLat, centerLon);
  }

  /**
   * 检查给定的边界是否与此框相交。
   *
   * @param bounds 要与此框相对照的框。
   * @return 如果此框与边界参数指定的框相交，则返回 true，否则为 false。
   */
  public boolean intersects(LatLngBounds bounds) {
    if (bounds == null) {
      return false;
    }
    // Tries intersect with each box as the receiver and reports true if either call succeeds.
    if (this.intersect(bounds)) {
      return true;
    }
    if (bounds.intersect(this)) {
      return true;
    }
    return false;
  }

  /**
   * 检查给定边界是否与此框相交。
   *
   * @param bounds 要与此框相对照的框。
   * @return 如果此框与边界参数指定的框相交，则返回 true，否则为 false。
   */
  public boolean intersect(LatLngBounds bounds) {
    if (bounds == null || bounds.northeast == null || bounds.southwest == null
            || this.northeast == null || this.southwest == null) {
      return false;
    }
    double aLng1 = bounds.northeast.longitude;
    double aLng2 = bounds.southwest.longitude;
    double bLng1 = this.northeast.longitude;
    double bLng2 = this.southwest.longitude;
    double aLat1 = bounds.northeast.latitude;
    double aLat2 = bounds.southwest.latitude;
    double bLat1 = this.northeast.latitude;
    double bLat2 = this.southwest.latitude;
    // Longitude width of each box, adding 360 when the east edge is numerically west of the west
    // edge; e.g. 170 to -170 gives 20.
    double aLngWidth = aLng1 >= aLng2 ? aLng1 - aLng2 : aLng1 - aLng2 + 360;
    double bLngWidth = bLng1 >= bLng2 ? bLng1 - bLng2 : bLng1 - bLng2 + 360;
    // Distance between the two longitude centres, folded onto the shorter arc so it is at most
    // 180.
    double lngGap = Math.abs((aLng2 + aLngWidth / 2) - (bLng2 + bLngWidth / 2)) % 360;
    lngGap = Math.min(lngGap, 360 - lngGap);
    // The boxes overlap when, on each axis, twice the centre gap is less than the summed widths;
    // the comparisons are strict, so boxes that only share an edge do not count.
    return 2 * lngGap < aLngWidth + bLngWidth
            && Math.abs(aLat1 + aLat2 - bLat1 - bLat2) < (bLat1 - bLat2 + aLat1 - aLat2);
  }

  /**
   * 检查边界是否包含给定的点。
   *
   * @param point 要核对是否在此框内的点。
   * @return 如果此框包含传入的点，则返回 true，否则返回 false。
   */
  public boolean contains(@NonNull LatLng point) {
    // Both checks are inclusive, so a point lying on an edge counts as inside.
    return containsLatitude(point.latitude) && containsLongitude(point.longitude);
  }

  /**
   * 检查给定的边界是否是此框的子集。如果此框等同于传入的框，也返回 true。
   *
   * @param other 要核对是否包含在此框中的框。
   * @return 如果此框包含传入的框，则返回 true，否则返回 false。
   */
  public boolean contains(LatLngBounds other) {
    if (other == null) {
      return false;
    }
    return contains(other.southwest) && contains(other.northeast);
  }

  /**
   * 将给定的点整合到此框，必要时把它调整得更大。
   *
   * @param point 要整合到框内的点。
   * @return 此框延展得足以包括给定点。
   */
  public LatLngBounds including(LatLng point) {
    // Latitude just widens by min/max; longitude changes only when the point lies outside the
    // span, moving the edge with the smaller step; e.g. box 0..10 and point 20: west from 0 is
    // 340, east from 10 is 10, so the east edge becomes 20; ties also move the east edge.
    double minLatitude = Math.min(southwest.latitude, point.latitude);
    double maxLatitude = Math.max(northeast.latitude, point.latitude);
    double minLongitude = this.southwest.longitude;
    double maxLongitude = this.northeast.longitude;
    double lng = point.longitude;
    if (!containsLongitude(lng)) {
      if (longitudeDistanceHeadingWest(minLongitude, lng) < longitudeDistanceHeadingEast(maxLongitude, lng)) {
        minLongitude = lng;
      } else {
        maxLongitude = lng;
      }
    }
    return new LatLngBounds(minLatitude, minLongitude, maxLatitude, maxLongitude);
  }

  /**
   * 检查西南角和东北角是否都不为空且合法。
   *
   * @return 如果是合法的为 true；不合法的为 false。
   */
  public boolean isValid() {
    return southwest != null && southwest.isValid() && northeast != null && northeast.isValid();
  }

  private boolean containsLatitude(double latitude) {
    return southwest.latitude <= latitude && latitude <= northeast.latitude;
  }

  private boolean containsLongitude(double longitude) {
    double minLongitude = southwest.longitude;
    double maxLongitude = northeast.longitude;
    // When the west edge is numerically greater, the span wraps past 180°, so a point is inside if
    // it is east of the west edge or west of the east edge.
    if (minLongitude <= maxLongitude) {
      return minLongitude <= longitude && longitude <= maxLongitude;
    } else {
      return minLongitude <= longitude || longitude <= maxLongitude;
    }
  }

  /**
   * Eastward degrees from one longitude to another, in [0, 360) for inputs within -180..180.
   */
  private static double longitudeDistanceHeadingEast(double fromLongitude, double toLongitude) {
    return (toLongitude - fromLongitude + 360.0) % 360.0;
  }

  /**
   * Westward counterpart of the eastward distance, with the same range.
   */
  private static double longitudeDistanceHeadingWest(double fromLongitude, double toLongitude) {
    return (fromLongitude - toLongitude + 360.0) % 360.0;
  }

  @Override
  public String toString() {
    if (southwest == null || northeast == null) {
      return "";
    }
    return southwest + "," + northeast;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {

    /**
     * The latitude extremes start at opposite infinities, so the first included point sets both.
     */
    public double minLatitude = Double.POSITIVE_INFINITY;

    public double maxLatitude = Double.NEGATIVE_INFINITY;

    /**
     * NaN marks that no longitude has been included yet; include checks for it and sets both edges
     * from the first point.
     */
    public double minLongitude = Double.NaN;

    public double maxLongitude = Double.NaN;

    public final Builder include(LatLng point) {
      if (point == null) {
        // A null point is logged and ignored, leaving the builder's state unchanged.
        LogUtil.error("LatLngBounds.Builder include point cannot be null!");
        return this;
      }
      this.minLatitude = Math.min(this.minLatitude, point.latitude);
      this.maxLatitude = Math.max(this.maxLatitude, point.latitude);

      double longitude = point.longitude;
      if (Double.isNaN(this.minLongitude)) {
        this.minLongitude = longitude;
        this.maxLongitude = longitude;
      } else if (!(minLongitude <= maxLongitude
              ? minLongitude <= longitude && longitude <= maxLongitude
              : minLongitude <= longitude || longitude <= maxLongitude)) {
        // extend towards the nearer side when the longitude lies outside the current range
        if (longitudeDistanceHeadingWest(minLongitude, longitude) < longitudeDistanceHeadingEast(maxLongitude, longitude)) {
          minLongitude = longitude;
        } else {
          maxLongitude = longitude;
        }
      }

      return this;
    }

    public final LatLngBounds build() {
      // With no points included, this yields infinite latitudes and NaN longitudes.
      return new LatLngBounds(minLatitude, minLongitude, maxLatitude, maxLongitude);
    }
  }
}
