/*
 * Holds compile-time constants for the map code: integer result codes, string keys for map,
 * marker, line, polygon, circle, arc, location, traffic, ground image, heat, ripple, indoor and
 * dynamic map parameters, and small integer enums for preload action types, marker states and
 * element change results. The class has no methods and no mutable state, so there is no call order
 * to keep. Every field is a String or primitive set from a literal or another constant, so Java
 * inlines each value into any class that reads it, and a changed value takes effect there only
 * after that class is recompiled. Many keys share one string value across groups.
 */
package com.meituan.msi.lib.map;

/**
 * 地图相关常量
 */
public class MapConstants {

    /**
     * 客户端错误码
     */
    public static final int SO_LOAD_SUCCESS = 204;
    /**
     * The seven integer codes from 204 down to 404 are all distinct, so one int can be switched on
     * without two names colliding; only 200 and 204 carry a success name, and 400 to 404 cover the
     * named failure cases.
     */
    public static final int LOCATION_SUCCESS = 200;
    public static final int LOCATION_NO_PERMISSION = 400;
    public static final int LOCATION_NO = 401;
    public static final int LOCATION_NO_STRATEGY = 402;
    public static final int ACTIVITY_DESTROY = 403;
    public static final int NO_SO_LIB_EXIST = 404;

    /**
     * 地图渲染所在线程类型
     */
    public static final String RENDER_THREAD_MODE = "renderThreadMode";

    /**
     * The string id is also the value of MARKER_ID, LINE_ID, POLYGON_ID, CIRCLE_ID, HEAT_ID,
     * RIPPLE_ID, INDOOR_POIID and DYNAMIC_MAP_RESOURCEID, so comparing key strings alone cannot
     * tell which of these constants produced a key.
     */
    public static final String MAP_ID = "id";
    public static final String MAP_PARENTID = "parentId";
    /**
     * mapId and mapKey (MAP_KEY) are different strings, so one cannot be read where the other was
     * written.
     */
    public static final String MAP_MAPID = "mapId";

    /**
     * The same x and y strings are used by MARKER_X, MARKER_Y and the preload center offset keys.
     */
    public static final String MAP_X = "x";
    public static final String MAP_Y = "y";
    public static final String MAP_NAME = "name";
    public static final String MAP_URI = "uri";
    public static final String MAP_POINTS = "points";
    public static final String MAP_SCALE = "scale";
    public static final String MAP_ROTATE = "rotate";
    public static final String MAP_SKEW = "skew";
    public static final String MAP_TYPE = "type";
    public static final String MAP_NORTHEAST = "northeast";
    public static final String MAP_SOUTHWEST = "southwest";
    public static final String MAP_BEARING = "bearing";
    public static final String MAP_ANIMATE = "animate";
    public static final String MAP_DATA_SOURCE = "dataSource";
    /**
     * MAP_PRELOAD_MAPKEY further down holds the same mapKey string.
     */
    public static final String MAP_KEY = "mapKey";
    public static final String MAP_MARKERS = "markers";
    public static final String MAP_MARKER_IDS = "markerIds";
    public static final String MAP_MARKERID = "markerId";
    public static final String MAP_DURATION = "duration";
    /**
     * Three constants hold _mt (this one, MAP_PARAM_MT and MAP_LOCATION_MT) and three hold
     * sceneToken, so the preload, parameter and location paths all name the same two keys.
     */
    public static final String MAP_PRELOAD_MT = "_mt";
    public static final String MAP_PRELOAD_MT_TOKEN = "sceneToken";
    /**
     * MAP_PARAM_REUSE_TAG holds the same reuseEngineTag string.
     */
    public static final String MAP_PRELOAD_REUSE_ENGINE_TAG = "reuseEngineTag";
    /**
     * This is a long value, not a key: 1000 stays as a number, while the key that may carry a
     * caller's own timeout is the separate string timeOut in MAP_PRELOAD_TIMEOUT.
     */
    public static final long MAP_PRELOAD_TIMEOUT_DEFAULT = 1000;
    public static final String MAP_PARAM_MT = "_mt";
    public static final String MAP_PARAM_TOKEN = "sceneToken";
    public static final String MAP_PARAM_VENDOR = "vendor";
    public static final String MAP_PARAM_REUSE_TAG = "reuseEngineTag";

    /**
     * The floor keys are exact, case-sensitive strings that differ only slightly: floorName,
     * floorNum, floorNums, floorNumber and floorNames are five distinct values, so picking the
     * wrong constant silently reads a different key.
     */
    public static final String MAP_FLOOR_NAME = "floorName";
    public static final String MAP_INDOOR_ID = "indoorId";
    public static final String MAP_FLOOR_NUM = "floorNum";
    /**
     * The box key groups four bounds keyed by the minX, minY, maxX and maxY constants below.
     */
    public static final String MAP_PARAM_INDOORQUERYBOX = "indoorQueryBox";
    public static final String MAP_PRELOAD_BIZ = "biz";
    public static final String MAP_PRELOAD_MAPKEY = "mapKey";
    public static final String MAP_PRELOAD_WIDTH = "width";
    public static final String MAP_PRELOAD_HEIGHT = "height";
    public static final String MAP_PARAM_INDOORQUERYBOX_MINY = "minY";
    public static final String MAP_PARAM_INDOORQUERYBOX_MINX = "minX";
    public static final String MAP_PARAM_INDOORQUERYBOX_MAXY = "maxY";
    public static final String MAP_PARAM_INDOORQUERYBOX_MAXX = "maxX";
    /**
     * The center keys use full words (centerLatitude, centerLongitude), unlike the short lat and
     * lng keys and the plain latitude and longitude keys, which are three separate pairs of
     * strings.
     */
    public static final String MAP_PARAM_CENTERLATITUDE = "centerLatitude";
    public static final String MAP_PARAM_CENTERLONGITUDE = "centerLongitude";
    /**
     * These three hold the same strings as MAP_SKEW, MAP_ROTATE and MAP_SCALE, and MARKER_ROTATE
     * is also rotate.
     */
    public static final String MAP_PARAM_SKEW = "skew";
    public static final String MAP_PARAM_ROTATE = "rotate";
    public static final String MAP_PARAM_SCALE = "scale";
    public static final String MAP_PARAM_SCALEOFFSETY = "scaleOffsetY";
    public static final String MAP_PARAM_SCALEOFFSETX = "scaleOffsetX";
    /**
     * MAP_PRELOAD_ZOOMMODE uses the same key, with the three lower-case string values gaode,
     * tencent and meituan defined below.
     */
    public static final String MAP_PARAM_ZOOMMODE = "zoomMode";
    public static final String MAP_PARAM_LOGOPOSITION = "logoPosition";
    public static final String MAP_PARAM_ENABLEROTATE = "enableRotate";
    public static final String MAP_PARAM_ENABLEINDOOR = "enableIndoor";
    public static final String MAP_PARAM_ENABLEOVERLOOKING = "enableOverlooking";
    public static final String MAP_PARAM_ENABLESCALEBYMAPCENTER = "enableScaleByMapCenter";
    public static final String MAP_PARAM_MINSCALE = "minScale";
    public static final String MAP_PARAM_MAXSCALE = "maxScale";
    public static final String MAP_PARAM_NEED_KEEP_VIEW = "needKeepView";
    /**
     * The key string is enableOverview, which carries no indoor wording even though the constant
     * name does.
     */
    public static final String MAP_PARAM_SUPPORTINDOOR_OVERVIEW = "enableOverview";
    public static final String MAP_PARAM_SHOWACCURACY = "showAccuracy";
    public static final String MAP_PARAM_INCLUDEPOINTS = "includePoints";
    public static final String MAP_PARAM_ENABLETRAFFIC = "enableTraffic";
    public static final String MAP_PARAM_ENABLESCROLL = "enableScroll";
    public static final String MAP_PARAM_ENABLEZOOM = "enableZoom";
    public static final String MAP_PARAM_MAPSTYLE = "mapStyle";
    public static final String MAP_PARAM_LOCATION_STRATEGY = "locationStrategy";
    /**
     * The weather keys reuse common strings: type matches MAP_TYPE and DYNAMIC_MAP_TYPE, intensity
     * matches HEAT_INTENSITY, zIndex and level match several overlay keys.
     */
    public static final String MAP_PARAM_WEATHER_CONFIG = "config";
    public static final String MAP_PARAM_WEATHER_TYPE = "type";
    public static final String MAP_PARAM_WEATHER_INTENSITY = "intensity";
    public static final String MAP_PARAM_WEATHER_ZINDEX = "zIndex";
    public static final String MAP_PARAM_WEATHER_LEVEL = "level";
    public static final String MAP_PARAM_WEATHER_AUTOUPDATE = "autoUpdate";
    public static final String MAP_PARAM_LAYERSTYLE = "layerStyle";
    public static final String MAP_PARAM_INDOORFLOOR = "indoorFloor";
    public static final String MAP_PARAM_INDOORZOOMLEVEL = "indoorZoomLevel";
    public static final String MAP_PARAM_ENABLEINDOORLEVELPICK = "enableIndoorLevelPick";
    public static final String MAP_PARAM_SHOWBLOCKEDROAD = "showBlockedRoad";
    public static final String MAP_PARAM_ZOOM_MERCATOR_INTERPOLATION = "zoomMercatorInterpolation";
    public static final String MAP_PARAM_SHOWCOMPASS = "showCompass";
    /**
     * The preload group repeats useOverseasMap, but its embed key is isEmbed, not preferEmbed, so
     * the two embed constants are not interchangeable.
     */
    public static final String MAP_PARAM_USE_OVERSEAS_MAP = "useOverseasMap";
    public static final String MAP_PARAM_EMBED_RENDER = "preferEmbed";

    public static final String MAP_PARAM_COLORNAME = "colorName";
    public static final String MAP_PARAM_COLORSTYLE = "colorStyle";
    public static final String MAP_PARAM_TRAFFICSTYLE = "trafficStyle";
    /**
     * MAP_PRELOAD_ENGINE_MODE holds the same engineMode string; the frame rate key is the short
     * string fps.
     */
    public static final String MAP_PARAM_ENGINEMODE = "engineMode";
    public static final String MAP_PARAM_RENDERFPS = "fps";
    public static final String MAP_PARAM_SHOWSCALE = "showScale";
    public static final String MAP_PARAM_ENABLE3D = "enable3D";

    /**
     * allProperties is a different key from the properties key used for dynamic map features.
     */
    public static final String MAP_POI_PROPERTIES = "allProperties";
    public static final String MAP_CENTERLOCATION = "centerLocation";
    public static final String MAP_CAUSEDBY = "causedBy";
    public static final String MAP_MTCAUSEDBY = "mtCausedBy";
    public static final String MAP_MTREGION = "mtRegion";
    /**
     * MAP_BIZ and MAP_PRELOAD_BIZ hold the same biz string.
     */
    public static final String MAP_BIZ = "biz";
    public static final String MAP_CODE = "code";
    public static final String MAP_SUB_CODE = "subCode";


    /**
     * 地图区域
     */
    public static final String MAP_PARAM_CAMERA_FOR_BOUNDS_PARAMS = "params";
    /**
     * The bounds keys are the short strings ne and sw, not the northeast and southwest of
     * MAP_NORTHEAST and MAP_SOUTHWEST.
     */
    public static final String MAP_PARAM_CAMERA_FOR_BOUNDS_NORTH_EAST = "ne";
    public static final String MAP_PARAM_CAMERA_FOR_BOUNDS_SOUTH_WEST = "sw";
    public static final String MAP_PARAM_CAMERA_FOR_BOUNDS_MAP_SIZE = "mapSize";

    /**
     * MARKER_WIDTH and MARKER_HEIGHT are defined as these two constants, and the preload, line,
     * arc and dynamic resource width and height keys hold the same strings.
     */
    public static final String MAP_PARAM_LNG = "lng";
    public static final String MAP_PARAM_LAT = "lat";
    public static final String MAP_PARAM_HEIGHT = "height";
    public static final String MAP_PARAM_WIDTH = "width";
    public static final String MAP_PARAM_ANIMATED = "animated";
    /**
     * MAP_PRELOAD_COORDINATE_TYPE holds the same coordinateType string.
     */
    public static final String MAP_PARAM_COORDINATE_TYPE = "coordinateType";

    public static final String MAP_PARAM_MARKERS = "markers";
    public static final String MAP_PARAM_SHOWLOCATION = "showLocation";
    /**
     * The key string is switchTencent; the constant name does not spell it out.
     */
    public static final String MAP_PARAM_SWITCHTX = "switchTencent";
    public static final String MAP_PARAM_LOCATIONSOURCEKEY = "locModuleId";
    /**
     * The key is the bare word clear, read alongside the markers key on the line above it.
     */
    public static final String MAP_PARAM_MARKERSCLEAR = "clear";
    public static final String MAP_PARAM_STYLE_NAME = "styleName";
    public static final String MAP_LOCATION_TOKEN = "sceneToken";

    /**
     * The camera preload keys reuse lat and lng, the same strings as MAP_PARAM_LAT and
     * MAP_PARAM_LNG.
     */
    public static final String MAP_PRELOAD_CAMERA = "camera";
    public static final String MAP_PRELOAD_CENTER = "center";
    public static final String MAP_PRELOAD_LAT = "lat";
    public static final String MAP_PRELOAD_LNG = "lng";
    public static final String MAP_PRELOAD_ZOOMLEVEL = "zoomLevel";
    public static final String MAP_PRELOAD_IS_EMBED = "isEmbed";
    public static final String MAP_PRELOAD_USE_OVERSEAS_MAP = "useOverseasMap";
    public static final String MAP_PRELOAD_COORDINATE_TYPE = "coordinateType";
    public static final String MAP_PRELOAD_ENGINE_MODE = "engineMode";
    public static final String MAP_PRELOAD_TIMEOUT = "timeOut";
    /**
     * This key is all lower case (actiontype), unlike the camelCase keys around it; its only named
     * values are 0 and 1 below, and any other number has no constant here.
     */
    public static final String MAP_PRELOAD_ACTIONTYPE = "actiontype";
    public static final int MAP_PRELOAD_ACTIONTYPE_DATA_AND_OBJECT = 0;
    public static final int MAP_PRELOAD_ACTIONTYPE_DATAONLY = 1;

    /**
     * The zoom mode values are lower-case strings, and String.equals is case-sensitive, so a
     * mixed-case value would not match any of the three.
     */
    public static final String MAP_PRELOAD_SIZE = "size";
    public static final String MAP_PRELOAD_ZOOMMODE = "zoomMode";
    public static final String MAP_PRELOAD_ZOOMMODE_GAODE = "gaode";
    public static final String MAP_PRELOAD_ZOOMMODE_TENCENT = "tencent";
    public static final String MAP_PRELOAD_ZOOMMODE_MEITUAN = "meituan";
    public static final String MAP_PRELOAD_CENTEROFFSET = "centerOffset";
    public static final String MAP_PRELOAD_CENTEROFFSET_X = "x";
    public static final String MAP_PRELOAD_CENTEROFFSET_Y = "y";
    /**
     * MAP_ALONG_INDEX holds the same index string.
     */
    public static final String MAP_INDEX = "index";
    public static final String MAP_EXTRA = "extra";
    public static final String MAP_FITMODE = "fitMode";
    public static final String MAP_RENDER_KIND = "renderKind";
    public static final String MAP_RENDER_SOURCE = "renderSource";

    /**
     * INDOOR_INDOORID (indoorId) and INDOORAPI_INDOORID (indoorID) differ only in the case of the
     * last letter; INDOOR_BUILDING_ID and MAP_INDOOR_ID also hold indoorId.
     */
    public static final String INDOOR_ACTIVEFLOORINDEX = "activeFloorIndex";
    public static final String INDOOR_DEFAULTFLOORINDEX = "defaultFloorIndex";
    public static final String INDOOR_INDOORID = "indoorId";
    public static final String INDOORAPI_INDOORID = "indoorID";
    public static final String INDOOR_FLOORNMBER = "floorNumber";
    public static final String INDOOR_FLOORS = "floorNums";
    public static final String INDOOR_FLOORNAMES = "floorNames";
    public static final String INDOOR_FLOORNAME = "floorName";
    /**
     * The POI id key inside indoor data is the generic id, the same string as MAP_ID.
     */
    public static final String INDOOR_POIID = "id";
    public static final String INDOOR_POI_LIST = "poiList";
    public static final String INDOOR_HIGHLIGHT = "highlight";
    public static final String INDOOR_POINAME = "poiName";
    public static final String INDOOR_STATUS = "indoorStatus";
    public static final String INDOOR_BUILDING_ID = "indoorId";
    public static final String INDOOR_OVERVIEW_NAME = "indoorOverviewName";

    /**
     * MAP_ALONG_LATITUDE and MAP_ALONG_LONGITUDE hold these same strings.
     */
    public static final String MAP_LONGITUDE = "longitude";
    public static final String MAP_LATITUDE = "latitude";

    /**
     * MAP_OFFSET and MARKER_OFFSET hold the same offset string; MARKER_NAME_COLOR shares color
     * with the line, circle and arc color keys.
     */
    public static final String MAP_PADDING = "padding";
    public static final String MAP_OFFSET = "offset";
    public static final String MARKER_NAME_COLOR = "color";


    /**
     * Raptor参数
     */
    public static final String MAP_RAPTOR_TIMESTAMP = "timeStamp";

    //对外JS加入覆盖物
    public static final int MAP_RAPTOR_JS_INSERT = 0;
    //native加入覆盖物
    public static final int MAP_RAPTOR_NATIVE_INSERT = 1;
    //native成功渲染的点覆盖物
    public static final int MAP_RAPTOR_NATIVE_POINT = 2;
    //native成功渲染的线覆盖物
    public static final int MAP_RAPTOR_NATIVE_LINE = 3;
    //native view渲染
    public static final int MAP_RAPTOR_VIEW_READY = 4;


    //LOCATION
    public static final String MAP_LOCATION_MT = "_mt";
    /**
     * MAP_PARAM_LOCATION_STRATEGY holds the same locationStrategy string.
     */
    public static final String MAP_LOCATION_STRATEGY = "locationStrategy";
    public static final String MAP_LOCATION_USERINFO = "userInfo";

    /**
     * nativeMap API
     */

    //marker
    public static final String MARKER_ICONPATH = "iconPath";
    /**
     * Both marker sizes are set from the general keys, so changing MAP_PARAM_WIDTH or
     * MAP_PARAM_HEIGHT also changes the marker keys; they remain compile-time constants because
     * the right side is itself one.
     */
    public static final String MARKER_WIDTH = MAP_PARAM_WIDTH;
    public static final String MARKER_HEIGHT = MAP_PARAM_HEIGHT;
    public static final String MARKER_ALPHA = "alpha";
    public static final String MARKER_ROTATE = "rotate";
    public static final String MARKER_SHAREDLAYER = "sharedLayer";
    public static final String MARKER_ANCHOR = "anchor";
    public static final String MARKER_OFFSET = "offset";
    public static final String MARKER_TITLE = "title";
    public static final String MARKER_NAME = "name";
    public static final String MARKER_CLICKABLE = "clickable";
    public static final String MARKER_X = "x";
    public static final String MARKER_Y = "y";
    public static final String MARKER_ZINDEX = "zIndex";
    public static final String MARKER_ID = "id";
    /**
     * MARKER_API_MARKERIDS holds the same markerIds string as MAP_MARKER_IDS.
     */
    public static final String MARKER_API_ISSELECT = "isSelect";
    public static final String MARKER_API_MARKERIDS = "markerIds";
    public static final String MARKER_TRACKS_VIEWCHANGES = "tracksViewChanges";

    /**
     * customCallout and callout are separate keys; the display key below takes one of two
     * upper-case values.
     */
    public static final String MARKER_INFO_WINDOW_CUSTOMCALLOUT = "customCallout";
    public static final String MARKER_INFO_WINDOW_CALLOUT = "callout";
    public static final String MARKER_INFO_WINDOW_DISPLAY = "display";
    /**
     * The display values ALWAYS and BYCLICK are upper case while every key in this class is
     * camelCase or lower case, and a case-sensitive comparison needs this exact spelling.
     */
    public static final String MARKER_INFO_WINDOW_DISPLAY_ALWAYS = "ALWAYS";
    public static final String MARKER_INFO_WINDOW_DISPLAY_BYCLICK = "BYCLICK";
    public static final String MARKER_INFO_WINDOW_ANCHORX = "anchorX";
    public static final String MARKER_INFO_WINDOW_ANCHORY = "anchorY";
    /**
     * The callout layer key is calloutZIndex, distinct from the marker's own zIndex key.
     */
    public static final String MARKER_INFO_WINDOW_ZINDEX = "calloutZIndex";

    /**
     * The size key here holds the same string as MAP_PRELOAD_SIZE and DYNAMIC_MAP_RESOURCESIZE.
     */
    public static final String MARKER_NAME_TEXT = "text";
    public static final String MARKER_NAME_SIZE = "size";
    public static final String MARKER_NAME_STROKECOLOR = "strokeColor";
    public static final String MARKER_NAME_STROKEWIDTH = "strokeWidth";
    public static final String MARKER_NAME_OFFSETX = "offsetX";
    public static final String MARKER_NAME_OFFSETY = "offsetY";
    public static final String MARKER_NAME_AROUNDICON = "aroundIcon";
    /**
     * The two icon keys further down hold the same allowOverlap and ignorePlacement strings as
     * these label keys, so as values the pairs are interchangeable.
     */
    public static final String MARKER_NAME_ALLOWOVERLAP = "allowOverlap";
    public static final String MARKER_NAME_IGNOREPLACEMENT = "ignorePlacement";
    public static final String MARKER_NAME_ORDER = "order";
    public static final String MARKER_NAME_OPTIONAL = "optional";

    public static final String MARKER_ICON_ALLOWOVERLAP = "allowOverlap";
    public static final String MARKER_ICON_IGNOREPLACEMENT = "ignorePlacement";

    /**
     * The three marker states are 0, 1 and 2, all distinct; 0 also equals the default value of an
     * unassigned int field, so such a field reads as MARKER_NEW.
     */
    public static final int MARKER_NEW = 0;
    public static final int MARKER_REUSE = 1;
    public static final int MARKER_USED = 2;

    //巡航
    public static final String MAP_ALONG_LINE = "polyline";
    /**
     * MAP_ALONG_LINE holds polyline like LINE_POLYLINE, and MAP_ALONG_ID holds markerId like
     * MAP_MARKERID.
     */
    public static final String MAP_ALONG_CURRENTLOCATION = "currentLocation";
    public static final String MAP_ALONG_AUTOROTATE = "autoRotate";
    public static final String MAP_ALONG_ERASE = "autoErase";
    public static final String MAP_ALONG_INDEX = "index";
    /**
     * MAP_DURATION and LINE_DURATION hold the same duration string.
     */
    public static final String MAP_ALONG_DURATION = "duration";
    public static final String MAP_ALONG_LATITUDE = "latitude";
    public static final String MAP_ALONG_LONGITUDE = "longitude";
    public static final String MAP_ALONG_ID = "markerId";

    //runway
    public static final String MAP_KEYFRAMES = "keyFrames";

    //polyline
    public static final String LINE_POLYLINE = "polyline";
    /**
     * lines and arrowLine are separate top-level keys from polyline.
     */
    public static final String LINE_LINES = "lines";
    public static final String LINE_ARROWLINE = "arrowLine";

    public static final String LINE_LEVEL = "level";
    public static final String LINE_POINTS = "points";
    public static final String LINE_ID = "id";
    public static final String LINE_NAME = "name";
    public static final String LINE_WIDTH = "width";
    public static final String LINE_CAP = "lineCap";
    public static final String LINE_ZINDEX = "zIndex";
    public static final String LINE_CLICKABLE = "clickable";

    public static final String LINE_DOTTEDLINE = "dottedLine";
    public static final String LINE_ANIMATE = "animate";
    public static final String LINE_ARROWICONPATH = "arrowIconPath";
    public static final String LINE_COLOR = "color";
    public static final String LINE_STROKECOLOR = "strokeColor";
    public static final String LINE_SPACING = "spacing";

    public static final String LINE_COLORLIST = "colorList";

    /**
     * ids is shared by the line, polygon, circle, heat and ripple groups.
     */
    public static final String LINE_IDS = "ids";

    /**
     * borderColor and borderColors differ only by the final s, so the singular and plural keys are
     * read separately.
     */
    public static final String LINE_BORDERWIDTH = "borderWidth";
    public static final String LINE_BORDERCOLOR = "borderColor";
    public static final String LINE_BORDERCOLORS = "borderColors";

    /**
     * segmentTexts is the list key; textStyle, fontSize and textColor are separate keys next to
     * it.
     */
    public static final String LINE_SEGMENTTEXTS = "segmentTexts";
    public static final String LINE_TEXTSTYLE = "textStyle";
    public static final String LINE_FONTSIZE = "fontSize";
    public static final String LINE_TEXTCOLOR = "textColor";

    public static final String LINE_TEXTUREPATH = "texturePath";
    public static final String LINE_DURATION = "duration";
    public static final String LINE_INTERPOLATOR = "interpolator";

    /**
     * startIndex and endIndex bound a range of points, with colorIndex as a third index key.
     */
    public static final String LINE_STARTINDEX = "startIndex";
    public static final String LINE_ENDINDEX = "endIndex";
    public static final String LINE_COLORINDEX = "colorIndex";

    /**
     * priority and avoidable are the last two line keys.
     */
    public static final String LINE_PRIORITY = "priority";
    public static final String LINE_AVOIDABLE = "avoidable";

    //polygon
    public static final String POLYGON_POLYGONS = "polygons";
    /**
     * The polygon keys reuse id, zIndex, points, level, visible and ids from other overlay groups.
     */
    public static final String POLYGON_ID = "id";
    public static final String POLYGON_ZINDEX = "zIndex";
    public static final String POLYGON_POINTS = "points";
    public static final String POLYGON_FILLCOLOR = "fillColor";
    public static final String POLYGON_CLICKABLE = "clickable";
    public static final String POLYGON_STROKEWIDTH = "strokeWidth";
    public static final String POLYGON_STROKECOLOR = "strokeColor";
    public static final String POLYGON_HOLES = "holes";
    public static final String POLYGON_LEVEL = "level";
    public static final String POLYGON_VISIBLE = "visible";
    public static final String POLYGON_DASHARRAY = "dashArray";
    public static final String POLYGON_IDS = "ids";
    /**
     * DYNAMIC_MAP_IS_APPEND holds the same isAppend string.
     */
    public static final String POLYGON_IS_APPEND = "isAppend";
    public static final String POLYGON_FILLTEXTURE = "fillTexture";

    //circle
    public static final String CIRCLE_CIRCLES = "circles";
    /**
     * CIRCLE_COLOR (color) and CIRCLE_FILLCOLOR (fillColor) are separate keys, so an outline color
     * and a fill color can be given independently.
     */
    public static final String CIRCLE_LEVEL = "level";
    public static final String CIRCLE_ID = "id";
    public static final String CIRCLE_RADIUS = "radius";
    public static final String CIRCLE_COLOR = "color";
    public static final String CIRCLE_FILLCOLOR = "fillColor";
    public static final String CIRCLE_STROKEWIDTH = "strokeWidth";
    public static final String CIRCLE_ZINDEX = "zIndex";
    public static final String CIRCLE_IDS = "ids";

    //arc
    public static final String ARC_LEVEL = "level";
    public static final String ARC_ANGLE = "angle";
    public static final String ARC_COLOR = "color";
    public static final String ARC_WIDTH = "width";
    /**
     * start, end and pass are three separate point keys for an arc.
     */
    public static final String ARC_START = "start";
    public static final String ARC_END = "end";
    public static final String ARC_PASS = "pass";
    public static final String ARC_ZINDEX = "zIndex";
    public static final String ARC_VISIBLE = "visible";

    //实时定位
    public static final String LOCATION_SHOWACCURACYCIRCLE = "showAccuracyCircle";
    /**
     * The accuracy circle keys all begin with accuracy except the first, showAccuracyCircle, which
     * differs from MAP_PARAM_SHOWACCURACY (showAccuracy).
     */
    public static final String LOCATION_ACCURACYCEILING = "accuracyCeiling";
    public static final String LOCATION_ACCURACYCIRCLECOLOR = "accuracyCircleColor";
    public static final String LOCATION_ACCURACYSTROKEWIDTH = "accuracyStrokeWidth";
    public static final String LOCATION_ACCURACYSTROKECOLOR = "accuracyStrokeColor";
    public static final String LOCATION_ICONWIDTH = "iconWidth";
    public static final String LOCATION_ICONHEIGHT = "iconHeight";
    public static final String LOCATION_ICONZINDEX = "iconZIndex";
    /**
     * MARKER_ICONPATH and RIPPLE_ICON_PATH hold the same iconPath string.
     */
    public static final String LOCATION_ICONPATH = "iconPath";
    public static final String LOCATION_LOCATIONTYPE = "locationType";

    //交通态势
    public static final String TRAFFIC_SHOWROADSTYLE = "showRoadStyle";
    /**
     * The traffic width keys carry a trafficStyle prefix, so they do not collide with the plain
     * borderWidth key of the line group.
     */
    public static final String TRAFFIC_BORDERWIDTH = "trafficStyleBorderWidth"; //路段边框宽度
    public static final String TRAFFIC_LINEWIDTH = "trafficStyleLineWidth"; //路段宽度
    public static final String TRAFFIC_SERIOUSCONGESTEDCOLOR = "seriousCongestedColor"; //路段色值
    public static final String TRAFFIC_CONGESTEDCOLOR = "congestedColor";
    public static final String TRAFFIC_SLOWCOLOR = "slowColor";
    public static final String TRAFFIC_SMOOTHCOLOR = "smoothColor";
    public static final String TRAFFIC_SERIOUSCONGESTEDBORDERCOLOR = "seriousCongestedBorderColor"; //边框色值
    public static final String TRAFFIC_CONGESTEDBORDERCOLOR = "congestedBorderColor";
    public static final String TRAFFIC_SLOWBORDERCOLOR = "slowBorderColor";
    public static final String TRAFFIC_SMOOTHBORDERCOLOR = "smoothBorderColor";

    //地面图片
    public static final String GROUND_SRC = "src";
    /**
     * bounds here is a key string of its own, separate from the northeast, southwest, ne and sw
     * keys.
     */
    public static final String GROUND_BOUNDS = "bounds";
    public static final String GROUND_ZINDEX = "zIndex";
    public static final String GROUND_VISIBLE = "visible";
    /**
     * opacity is a different key from the alpha used by markers and heat maps.
     */
    public static final String GROUND_OPACITY = "opacity";

    public static final String HEAT_OVERLAY = "heatOverlay";
    public static final String HEAT_WEIGHTEDDATA = "weightedData";
    /**
     * HEAT_RADIUS matches CIRCLE_RADIUS and HEAT_ALPHA matches MARKER_ALPHA.
     */
    public static final String HEAT_RADIUS = "radius";
    public static final String HEAT_ID = "id";
    public static final String HEAT_IDS = "ids";
    public static final String HEAT_ALPHA = "alpha";
    public static final String HEAT_INTENSITY = "intensity";
    public static final String HEAT_GRADIENTCOLORS = "gradientColors";
    public static final String HEAT_GRADIENTSTARTPOINTS = "gradientStartPoints";

    public static final String RIPPLE_IDS = "ids";
    public static final String RIPPLE_ID = "id";
    public static final String RIPPLE_ICON_PATH = "iconPath";
    /**
     * The three ripple fill colors use outer, middle and inside in their key strings.
     */
    public static final String RIPPLE_OUT_COLOR = "outerFillColor";
    public static final String RIPPLE_MIDDLE_COLOR = "middleFillColor";
    public static final String RIPPLE_INSIDE_COLOR = "insideFillColor";

    /**
     * element add/update/remove return value
     */
    public static final int ELEMENT_DEFAULT = 0;
    /**
     * The element results are 0 to 3, all distinct; 0, ELEMENT_DEFAULT, is also the default value
     * of an unassigned int.
     */
    public static final int ELEMENT_ADD = 1;
    public static final int ELEMENT_UPDATE = 2;
    public static final int ELEMENT_REMOVE = 3;


    /**
     * The DYNAMIC_MAP operation constants hold operation names rather than parameter keys.
     */
    public static final String DYNAMIC_MAP_ADDDYNAMICMAPRESOURCES = "addDynamicMapResources";
    /**
     * The annotation only changes warnings reported by tools and has no effect on the field's
     * value.
     */
    @SuppressWarnings("unused")
    public static final String DYNAMIC_MAP_REMOVEDYNAMICMAPRESOURCES = "removeDynamicMapResources";
    public static final String DYNAMIC_MAP_CREATEDYNAMICMAP = "createDynamicMap";
    public static final String DYNAMIC_MAP_REMOVEDYNAMICMAP = "removeDynamicMap";
    public static final String DYNAMIC_MAP_ADDDYNAMICMAPGEOJSON = "addDynamicMapGeoJSON";
    public static final String DYNAMIC_MAP_EXECUTEDYNAMICMAPSCRIPT = "executeDynamicMapScript";
    public static final String DYNAMIC_MAP_REMOVEALLDYNAMICGEOJSON = "removeAllDynamicGeoJSON";
    /**
     * This name differs from the one above only by the Sync suffix, so the two must not be
     * swapped.
     */
    public static final String DYNAMIC_MAP_REMOVEALLDYNAMICGEOJSONSYNC = "removeAllDynamicGeoJSONSync";

    /**
     * The feature operations use names without the DynamicMap wording, unlike the operations
     * above.
     */
    public static final String DYNAMIC_MAP_GETDYNAMICMAPFEATURESASYNC = "getDynamicMapFeaturesAsync";
    public static final String DYNAMIC_MAP_UPDATEFEATURES = "updateFeatures";
    public static final String DYNAMIC_MAP_REMOVEFEATURES = "removeFeatures";

    public static final String DYNAMIC_MAP_RESOURCES = "resources";
    public static final String DYNAMIC_MAP_RESOURCEID = "id";
    public static final String DYNAMIC_MAP_RESOURCEURI = "uri";
    /**
     * The key is resourcesIds, with an s after resources.
     */
    public static final String DYNAMIC_MAP_RESOURCEIDS = "resourcesIds";
    public static final String DYNAMIC_MAP_RESOURCESIZE = "size";
    public static final String DYNAMIC_MAP_RESOURCEHEIGHT = "height";
    public static final String DYNAMIC_MAP_RESOURCEWIDTH = "width";
    public static final String DYNAMIC_MAP_TYPE = "type";
    public static final String DYNAMIC_MAP_STYLENAME = "styleName";
    /**
     * styleJSON is separate from the styleName key, which DYNAMIC_MAP_STYLENAME shares with
     * MAP_PARAM_STYLE_NAME.
     */
    public static final String DYNAMIC_MAP_STYLEJSON = "styleJSON";
    public static final String DYNAMIC_MAP_GEOJSONKEY = "geoJSONKey";
    public static final String DYNAMIC_MAP_GEOJSON = "geoJSON";

    public static final String DYNAMIC_MAP_IS_APPEND = "isAppend";
    /**
     * features, geometry, properties and coordinates are member names of the GeoJSON format,
     * spelled exactly as that format uses them.
     */
    public static final String DYNAMIC_MAP_FEATURES = "features";
    public static final String DYNAMIC_MAP_FEATURE_GEOMETRY = "geometry";
    public static final String DYNAMIC_MAP_FEATURE_PROPERTIES = "properties";
    public static final String DYNAMIC_MAP_FEATURE_COORDINATES = "coordinates";
}
