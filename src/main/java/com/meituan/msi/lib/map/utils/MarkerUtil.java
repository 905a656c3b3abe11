/*
 * Animates a marker along a chain of straight segments: init turns each KeyFrame into a
 * ValueAnimator and chains them in animatorSet so they play one after another. On each frame the
 * marker moves linearly between the segment's Mercator-projected ends, and the point is converted
 * back to latitude/longitude for the marker. The constructor only assembles the set; something
 * must start animatorSet.
 */
package com.meituan.msi.lib.map.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;

import java.util.ArrayList;
import java.util.LinkedList;

public final class MarkerUtil {

    //经纬度转为墨卡托后的地图长宽，此处仅取地球一层
    final static double mPerimeter = 40075016.68557849;
    //地球半径
    final static double mEarthRadius = 6378137.0;
    //弧度
    final static double PI = 3.141592653589793;
    final static double PI2 = 2 * PI;
    /**
     * Read once by init in the constructor, so later changes to the list do not reach the built
     * animators.
     */
    private final LinkedList<KeyFrame> keyFrames;
    /**
     * May be null; the animators then still run but move nothing.
     */
    private final MarkerProxy marker;
    public AnimatorSet animatorSet;

    public MarkerUtil(LinkedList<KeyFrame> keyFrames, MarkerProxy marker, MsiMapView mapView) {
        this.keyFrames = keyFrames;
        this.marker = marker;
        init();
    }

    /**
     * Convert latlng into a Mercator point
     *
     * @param latLng LatLng
     * @return Mercator point.the type of x and y is Double.
     */
    public static Point covertPointFromLatlng(LatLng latLng) {
        // y = 0.5 - (1/4π)Ln[(1 + u)/(1 - u)]  where u = sin(latitude)
        // x = 0.5 + θ/360  where θ -> longitude

        double x, y;
        // Example: latitude 0 gives u = 0 and ln(1) = 0, so y = 0.5 * mPerimeter; longitude 0
        // gives x = 0.5 * mPerimeter. Positive latitudes make the log positive and y smaller, so y
        // grows southward.
        double u = Math.sin(Math.toRadians(latLng.latitude));
        // At exactly ±90° the log would get an infinite or zero argument, so a fixed finite value
        // with the matching sign replaces it.
        if (u == 1.0) {
            y = 37.42994775023705;
        } else if (u == -1.0) {
            y = -37.42994775023705;
        } else {
            y = Math.log((1 + u) / (1 - u));
        }

        x = (0.5 + latLng.longitude / 360) * mPerimeter;
        y = (0.5 + y * 0.5 / (-PI2)) * mPerimeter;

        return new Point(x, y);
    }

    /**
     * Calculate the distance between two given points on the earth
     * @param start start point
     * @param end   end point
     * @return  distance between two point
     */
    public static double distanceBetween(LatLng start, LatLng end) {
        double longStart = start.longitude * 0.01745329251994329;
        double latStart = start.latitude * 0.01745329251994329;
        double sinLongStart = Math.sin(longStart);
        double sinLatStart = Math.sin(latStart);
        double cosLongStart = Math.cos(longStart);
        double cosLatStart = Math.cos(latStart);
        double longEnd = end.longitude * 0.01745329251994329;
        double latEnd = end.latitude * 0.01745329251994329;
        double sinLongEnd = Math.sin(longEnd);
        double sinLatEnd = Math.sin(latEnd);
        double cosLongEnd = Math.cos(longEnd);
        double cosLatEnd = Math.cos(latEnd);

        double[] vectorStart = new double[]{cosLongStart * cosLatStart, cosLatStart * sinLongStart, sinLatStart};
        double[] voctorEnd = new double[]{cosLongEnd * cosLatEnd, cosLatEnd * sinLongEnd, sinLatEnd};
        // Chord between two unit vectors, from 0 for identical points up to 2 for antipodal ones;
        // identical inputs make the returned distance 0.
        double distance = Math.sqrt((vectorStart[0] - voctorEnd[0]) * (vectorStart[0] - voctorEnd[0]) +
                (vectorStart[1] - voctorEnd[1]) * (vectorStart[1] - voctorEnd[1]) +
                (vectorStart[2] - voctorEnd[2]) * (vectorStart[2] - voctorEnd[2]));
        // chord length to arc length, using the mean earth diameter
        distance = Math.asin(distance / 2) * 12742001.5798544;

        return distance;
    }

    /**
     * One segment from (startLatitude, startLongitude) to (latitude, longitude); duration is in
     * milliseconds, as setDuration takes it.
     */
    public static class KeyFrame {

        public double longitude;
        public double latitude;
        public int duration;
        public double startLongitude;
        public double startLatitude;
        public float rotate;
    }

    /**
     * An empty list gives an empty set; each animator starts when the previous one ends.
     */
    private void init() {
        animatorSet = new AnimatorSet();
        ArrayList<Animator> valueAnimators = new ArrayList<>();
        for (final KeyFrame keyFrame : keyFrames) {
            valueAnimators.add(toAnimator(keyFrame));
        }
        animatorSet.playSequentially(valueAnimators);
    }

    private ValueAnimator toAnimator(final KeyFrame keyFrame) {
        final LatLng[] paths = {new LatLng(keyFrame.startLatitude, keyFrame.startLongitude),
                new LatLng(keyFrame.latitude, keyFrame.longitude)};
        final Point startPoint = covertPointFromLatlng(paths[0]);
        final Point endPoint = covertPointFromLatlng(paths[1]);

        // An array so the listener below can read a value that is assigned after the listener is
        // created.
        final double[] distanceArray = new double[1];//在每组关键帧中的1-n平分移动，不考虑delta畸变
        double totalDistance = 0;
        // Runs exactly once, so totalDistance always equals distanceArray[0].
        for (int i = 0; i <= 0; i++) {
            final double distance = MarkerUtil.distanceBetween(paths[i], paths[i + 1]);
            distanceArray[0] = distance;
            totalDistance += distance;
        }

        ValueAnimator valueAnimator = new ValueAnimator();
        // The ratio is 1, so this is keyFrame.duration; if both ends coincide it is 0/0 = NaN,
        // which the long cast turns into 0.
        valueAnimator.setDuration((long) (keyFrame.duration * distanceArray[0] / totalDistance));
        valueAnimator.setInterpolator(new LinearInterpolator());
        // A single value makes the animator run from 0 to this length, so delta / distanceArray[0]
        // below goes linearly from 0 to 1.
        valueAnimator.setFloatValues((float) distanceArray[0]);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (startPoint.equals(endPoint)) {
                    return;
                }
                double delta = Double.parseDouble(String.valueOf(animation.getAnimatedValue()));
                // Example: delta at half of distanceArray[0] puts the marker at the Mercator
                // midpoint of the two ends, not the great-circle midpoint.
                double nextX = startPoint.x + (endPoint.x - startPoint.x) * delta / distanceArray[0];
                double nextY = startPoint.y + (endPoint.y - startPoint.y) * delta / (distanceArray[0]);

                if (marker != null) {
                    LatLng next = covertPointToLatlng(nextX, nextY);
                    marker.setPosition(next);
                }
            }
        });

        return valueAnimator;
    }

    /**
     * Convert a Mercator point into a Latlng position
     *
     * @param x Mercator horizontal location
     * @param y Mercator vertical location
     * @return LatLng latitude and longitude
     */
    private LatLng covertPointToLatlng(double x, double y) {
        // Inverse of covertPointFromLatlng. Example: x = y = mPerimeter / 2 gives exp(0) = 1 and
        // atan(1) = 45°, so latitude is 90 − 2·45 = 0 and longitude is (0.5 − 0.5)·360 = 0.
        double lat = 90.0 - Math.toDegrees(Math.atan(Math.exp(-(0.5 - y / mPerimeter) * 2.0 * PI))) * 2.0;
        double lng = (x / mPerimeter - 0.5) * 360.0;
        return new LatLng(lat, lng);
    }
}
