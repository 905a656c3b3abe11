package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.model.LocationData;

/**
 * 用于控制地图定位小蓝点展示的位置数据源
 */
public interface LocationSource {

    /**
     * Activates the location provider. The location source should call the
     * supplied listener whenever a new location is available.
     *
     * @param listener the listener you must use to notify when there's a new
     *                 location.
     */
    void activate(OnLocationChangedListener listener);

    /**
     * Deactivates the location source. The location source should not call the
     * listener method anymore.
     */
    void deactivate();

    /**
     * Because this extends the deprecated listener, implementations must still provide
     * onLocationChanged(Location) as well as the LocationData overload.
     */
    interface OnLocationUpdateListener extends OnLocationChangedListener {

        /**
         * onLocationChanged中调用，用于更新地图上自己位置的图标
         *
         * @param locationData 地图定位数据
         */
        void onLocationChanged(LocationData locationData);
    }

    /**
     * @deprecated 使用{@link OnLocationUpdateListener}替代
     */
    @Deprecated
    interface OnLocationChangedListener {

        /**
         * onLocationChanged中调用，用于更新地图上自己位置的图标
         *
         * @param location Android原生定位数据
         *
         *             如果为定位sdk，建议使用{@link OnLocationUpdateListener#onLocationChanged(LocationData)}
         */
        @Deprecated
        void onLocationChanged(Location location);
    }
}
