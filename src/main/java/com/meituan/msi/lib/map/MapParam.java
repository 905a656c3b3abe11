/*
 * Holds map view options as package-private fields, using Gson JsonArray and JsonObject for nested
 * data such as markers, polylines and styles. Primitive fields that are never assigned stay 0 or
 * false, so an absent boolean option reads as off.
 */
package com.meituan.msi.lib.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MapParam {
    // 地图ID(地图sdk申请)
    String mapKey;
    // 子应用的appid(地图sdk申请)
    String subkey;
    // 地图中心纬度
    double latitude;
    // 地图中心经度
    double longitude;
    // 地图缩放级别
    float scale;
    // 最大缩放级别
    float maxScale;
    // 最小缩放级别
    float minScale;
    // 倾斜角
    float skew;
    // 旋转角
    float rotate;
    // 是否允许缩放
    boolean enableZoom;
    // 是否允许滚动（漫游）
    boolean enableScroll;
    // 是否允许3D效果
    boolean enable3D;
    // 是否允许俯视效果
    boolean enableOverlooking;
    // 是否允许开启/关闭交通信息图层
    boolean enableTraffic;
    // 是否允许旋转手势
    boolean enableRotate;
    // 是否显示比例尺
    boolean showScale;
    // 是否显示指南针
    boolean showCompass;
    // 经纬度数组, 标记点数组, 地图自适应缩放
    JsonArray includePoints;
    // 四周的距离
    int[] padding;
    // 标记点数组
    JsonArray markers;
    // 折线数组
    JsonArray polyline;

    /**
     * Kept as raw JSON arrays; this bean does not parse or check their elements.
     */
    JsonArray polygons;
    JsonArray circles;
    JsonArray controls;
    //图层样式
    int layerStyle;
    //厂商
    String vendor;
    //是否显示定位点：
    boolean showLocation;
    //房间专题查询条件
    JsonObject indoorQueryBox;
    //房间专题图视野限制缩放级别
    double indoorZoomLevel;
    //是否开启室内地图
    boolean enableIndoor;
    boolean enableScaleByMapCenter;
    boolean mtEnableSameLayer;
    boolean mtEnableSameLayerAndroid;
    JsonArray heatOverlay;

    JsonObject locationStyle;

    /**
     * Many fields in this prefixed group have an unprefixed twin below or above, such as
     * _mtMaxScale and maxScale; the bean holds both and has no logic choosing between them.
     */
    String _mtBiz;
    int _mtIndoorFloor;
    double _mtIndoorZoomLevel;
    int _mtCoordinateType;
    String _mtZoomMode;
    boolean _mtEnableIndoorLevelPick;
    boolean _mtEnableHandDraw;
    JsonObject _mtLocationStyle;
    JsonObject _mtTrafficStyle;
    boolean _mtShowBlockedRoad;
    boolean _mtAllowIntercept;
    JsonObject _mtOffset;
    String _mtMapKey;
    boolean _mtEnableLocationPress;

    boolean _mtShowAccuracy;
    boolean _mtEnableReportLocation;
    boolean _mtShowScale;

    int _mtScaleOffsetX;

    int _mtScaleOffsetY;

    int _mtLayerStyle;

    boolean _mtEnableIndoor;
    boolean _mtEnableScaleByMapCenter;
    String _mtEngineMode;
    JsonArray _mtHeatOverlay;
    JsonObject _mtIndoorQueryBox;
    int _mtLogoPosition;
    String _mtMapStyle;
    float _mtMaxScale;
    float _mtMinScale;
    JsonObject _mtScaleOffset;
    JsonObject _mtScreenLocationPoints;

    /**
     * Separate from latitude and longitude above; nothing here keeps the two pairs equal.
     */
    double centerLongitude;

    double centerLatitude;

    JsonObject screenLocationPoints;

    String engineMode;
    int coordinateType;
    String zoomMode;
    boolean enableIndoorLevelPick;
    boolean enableHandDraw;
    boolean showBlockedRoad;
    boolean allowIntercept;
    JsonObject offset;
    /**
     * A raw JsonObject held alongside the flattened prefixed fields, with no link between them in
     * this class.
     */
    JsonObject _mt;
    boolean enableLocationPress;
    boolean showAccuracy;
    boolean enableReportLocation;
    int scaleOffsetX;
    int scaleOffsetY;
    int logoPosition;
    JsonObject scaleOffset;
    String biz;
    int indoorFloor;
    String mapStyle;
    JsonObject trafficStyle;
}
