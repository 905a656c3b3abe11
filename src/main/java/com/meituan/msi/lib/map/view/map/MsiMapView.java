/*
 * Creates a map lazily in onCreateView and then serves each map API call against it. Each call
 * reads a JsonObject, updates the renderer's camera or one of the per-kind element registries, and
 * answers once through onSuccess or onError (code 1201 for every failure here). Settings that have
 * no drawing effect are merged into mapOptions, which getMapOptions echoes back as a copy. Fields
 * such as position, initialParams and the listeners must be set before onCreateView, which reads
 * them once. The page lifecycle callback ends the view: it clears every element and makes each
 * later call that checks ready() fail.
 */
package com.meituan.msi.lib.map.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapConstants;
import com.meituan.msi.lib.map.api.BaseMapApi;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.api.open.MapOpenApi;
import com.meituan.msi.lib.map.utils.ColorUtil;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.meituan.msi.lib.map.view.model.MsiArc;
import com.meituan.msi.lib.map.view.model.MsiCalloutBuilder;
import com.meituan.msi.lib.map.view.model.MsiCircle;
import com.meituan.msi.lib.map.view.model.MsiCircleConverter;
import com.meituan.msi.lib.map.view.model.MsiGroundOverlay;
import com.meituan.msi.lib.map.view.model.MsiHeatOverlay;
import com.meituan.msi.lib.map.view.model.MsiHeatOverlayConverter;
import com.meituan.msi.lib.map.view.model.MsiMarker;
import com.meituan.msi.lib.map.view.model.MsiPolygon;
import com.meituan.msi.lib.map.view.model.MsiPolygonConverter;
import com.meituan.msi.lib.map.view.model.MsiPolyline;
import com.meituan.msi.lib.map.view.model.MsiRippleView;
import com.meituan.msi.lib.map.view.model.MsiRippleViewConverter;
import com.meituan.msi.lib.map.view.model.MsiScreenPoint;
import com.meituan.msi.lib.map.view.model.MsiScreenPointConverter;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.core.widgets.LogoImageProvider;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.callback.InfoWindowAdapter;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.ReuseMode;
import com.sankuai.meituan.mapsdk.maps.model.EngineReuse;
import com.sankuai.meituan.mapsdk.mt.MapContainer;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;
import com.sankuai.meituan.mapsdk.mt.gesture.MapGestureHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map view of the MSI map component: it holds a map (camera, projection and the elements
 * added to it) and carries out the map APIs on it, answering each through the call's context. The
 * map's render engine is a stand-in (it draws nothing), so style, weather, indoor and effect
 * settings are taken and have no visible effect, and engine data that it does not have (indoor
 * buildings, stable POIs) comes back empty.
 */
public class MsiMapView extends MapContainer {

    /**
     * Called synchronously at the end of onCreateView, once the map, renderer, gesture handler and
     * logo exist. A listener set after onCreateView has run is never called.
     */
    public interface NativeMapReadyListener {
        void onNativeMapReady();
    }

    /**
     * The markers whose view icons follow their views' changes.
     */
    public static class ViewChangeTracker {
        /**
         * Both methods synchronize on the tracker, so concurrent adds and removes cannot corrupt
         * the HashSet. Each returns whether the set changed: adding a marker that is already
         * tracked, or removing one that is not, returns false.
         */
        private final Set<MsiMarker> markers = new HashSet<>();

        public synchronized boolean addMarker(MsiMarker marker) {
            return markers.add(marker);
        }

        public synchronized boolean removeMarker(MsiMarker marker) {
            return markers.remove(marker);
        }
    }

    /**
     * One handler on the main looper, shared by every map view. postOnUiThread queues work on it
     * from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Used only when there is neither a preloaded position nor a "scale" in the initial params.
     */
    private static final float DEFAULT_ZOOM = 16f;

    /**
     * Stays null for a view built with the preloading constructor until setMsiMapContext is
     * called. The info window adapter reads this field each time it runs.
     */
    private MsiMapContext msiMapContext;
    /**
     * Null until onCreateView; ready() refuses every element and camera call while it is null.
     */
    private MapInstance mtMap;
    /**
     * Holds the camera and the projection. Most camera methods dereference it right after ready()
     * passes.
     */
    private MapRenderer renderer;
    private MapGestureHandler gestureHandler;
    /**
     * Set once by destroy() and never reset, so ready() fails for the rest of the view's life.
     */
    private boolean destroyed;
    /**
     * Passed to the callout builder when an info window is built.
     */
    private int pageId;
    private BaseMapApi.MapEventListener listener;
    private MapOpenApi.IMapEventResult openEventListener;
    private NativeMapReadyListener nativeMapReadyListener;
    private final ViewChangeTracker viewChangeTracker = new ViewChangeTracker();

    /**
     * Together with reuseEngineTag this decides isEngineReused.
     */
    private ReuseMode engineMode = ReuseMode.DEFAULT;
    private String reuseEngineTag;
    private String mapType;
    /**
     * A preloaded camera. onCreateView uses it in preference to the initial params' centre and
     * scale.
     */
    private CameraPosition position;
    /**
     * Read only by onCreateView for the starting centre and scale. It is never null, so MapUtil's
     * getters, which call params.has, can be applied to it.
     */
    private JsonObject initialParams = new JsonObject();
    /** The map's options as set (params, preload settings, style ...); getMapOptions answers them. */
    private final JsonObject mapOptions = new JsonObject();

    /**
     * Markers are keyed by long id in a HashMap, so the order of marker ids in getAllOverlay is
     * unspecified. Each marker is also added to the map when it is stored here.
     */
    private final HashMap<Long, MsiMarker> markers = new HashMap<>();
    /**
     * The SparseArray registries are keyed by int id and keep their keys ascending. That makes
     * keys() list ids in ascending order, for example 0, 2, 7.
     */
    private final SparseArray<MsiPolyline> polyLines = new SparseArray<>();
    private final SparseArray<MsiCircle> circles = new SparseArray<>();
    private final SparseArray<MsiPolygon> polygons = new SparseArray<>();
    private final SparseArray<MsiHeatOverlay> heatOverlays = new SparseArray<>();
    private final SparseArray<MsiArc> arcs = new SparseArray<>();
    private final SparseArray<MsiGroundOverlay> groundOverlays = new SparseArray<>();
    private final SparseArray<MsiRippleView> ripples = new SparseArray<>();
    /**
     * Exposed through getScreenPoints; removeScreenPoints and removeAll take entries out and
     * remove them from the map.
     */
    private final HashMap<Long, MsiScreenPoint> screenPoints = new HashMap<>();
    /**
     * Holds only effect ids. A create without an "id" stores the empty string, so all id-less
     * effects share that one entry.
     */
    private final Set<String> screenEffects = new HashSet<>();

    /**
     * Created lazily by getPageLifecycleCallback and then reused.
     */
    private IPageLifecycleCallback pageLifecycleCallback;

    public MsiMapView(MsiMapContext msiMapContext) {
        // The MsiMapContext must be non-null here, since its activity is passed to the container.
        super(msiMapContext.getActivity());
        this.msiMapContext = msiMapContext;
    }

    /** A preloaded map, before a component takes it. */
    public MsiMapView(Context context) {
        // msiMapContext stays null until setMsiMapContext is called.
        super(context);
    }

    public static void postOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    // ---- creation and settings -------------------------------------------------------------

    /** Creates the map, at the preloaded position or the initial params' centre and scale. */
    public void onCreateView(boolean isEmbed) {
        // A second call keeps the existing map and does not notify the ready listener again.
        if (mtMap != null) {
            return;
        }
        CameraPosition camera = position;
        if (camera == null) {
            // Without the centre keys the target is 0,0. A non-numeric centre gives NaN
            // (MapUtil.getLatitude and getLongitude), and the zoom falls back to 16 when "scale"
            // is absent.
            camera = new CameraPosition(new LatLng(MapUtil.getLatitude(initialParams), MapUtil.getLongitude(initialParams)),
                    num(initialParams, MapConstants.MAP_PARAM_SCALE, DEFAULT_ZOOM));
        }
        // Before layout the view can be 0×0, so each side is clamped to at least 1. For example,
        // an unlaid view gives a 1×1 renderer, which onSizeChanged later resizes.
        renderer = new MapRenderer(Math.max(getWidth(), 1), Math.max(getHeight(), 1), camera);
        // mtMap wraps the same renderer that the camera methods read, so element changes and
        // camera changes act on one map.
        mtMap = new MapInstance(renderer);
        mtMap.setMapContainer(this);
        // A marker's callout (the page's own view, or one built from its "callout") is its info window.
        final MsiCalloutBuilder callouts = new MsiCalloutBuilder();
        mtMap.setInfoWindowAdapter(new InfoWindowAdapter() {
            @Override
            public View getInfoWindow(MarkerProxy marker) {
                // The custom window built from the page's view is tried first. It receives this
                // view's markers registry and pageId; when it returns null, a window built from
                // the marker's "callout" is used instead.
                View view = callouts.getMrnInfoWindow(msiMapContext, marker, markers, pageId);
                return view != null ? view : callouts.getInfoWindow(msiMapContext, marker, pageId);
            }

            @Override
            public View getInfoContents(MarkerProxy marker) {
                // Returning null here means only getInfoWindow supplies content.
                return null;
            }
        });
        // Touch gestures drive a NativeEngine over the same renderer, so a pan or zoom changes the
        // camera that getMapCenterLocation and the other camera methods report.
        gestureHandler = new MapGestureHandler(getContext(), new NativeEngine(renderer));
        // The map's logo (type 1, the light one) at the bottom left.
        ImageView logo = new ImageView(getContext());
        logo.setImageBitmap(new LogoImageProvider(getContext()).getLogo(1));
        // Added as a child of this container, so takeSnapshot's draw call includes it.
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        if (nativeMapReadyListener != null) {
            nativeMapReadyListener.onNativeMapReady();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ignores sizes before onCreateView (renderer is still null) and zero sizes, so the
        // renderer keeps its last positive size.
        if (renderer != null && w > 0 && h > 0) {
            renderer.setMapSize(w, h);
        }
    }

    /** The map's gestures move its camera. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && binds before the ||. A gesture the handler consumes returns true without reaching
        // super; otherwise, or with no handler yet, the container's own handling decides.
        return gestureHandler != null && gestureHandler.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public MapGestureHandler getGestureHandler() {
        return gestureHandler;
    }

    public void setInitialRelatedParams(JsonObject params) {
        // A null argument becomes an empty object, keeping the invariant that initialParams is
        // never null.
        initialParams = params == null ? new JsonObject() : params;
    }

    /**
     * Every top-level key of params is added to mapOptions, replacing any earlier value under the
     * same key; a null params object changes nothing.
     */
    public void setPostInitialParams(JsonObject params) {
        if (params != null) {
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                mapOptions.add(e.getKey(), e.getValue());
            }
        }
    }

    public MsiMapContext getMsiMapContext() {
        return msiMapContext;
    }

    public void setMsiMapContext(MsiMapContext msiMapContext) {
        this.msiMapContext = msiMapContext;
    }

    public MapInstance getMtMap() {
        return mtMap;
    }

    public HashMap<Long, MsiScreenPoint> getScreenPoints() {
        return screenPoints;
    }

    public SparseArray<MsiPolyline> getPolyLines() {
        return polyLines;
    }

    public SparseArray<MsiArc> getArcs() {
        return arcs;
    }

    public SparseArray<MsiGroundOverlay> getGroundOverlays() {
        return groundOverlays;
    }

    public ViewChangeTracker getViewChangeTracker() {
        return viewChangeTracker;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public boolean isGoogleMap() {
        // Compares with "google" as the receiver, so a mapType that was never set (null) gives
        // false.
        return "google".equals(mapType);
    }

    /** Whether the map shares an engine that already existed (a preloaded map with a reuse tag). */
    public boolean isEngineReused() {
        // All three parts are needed. For example, REUSE mode with a null or "" tag gives false,
        // and so does DEFAULT mode with any tag.
        return engineMode == ReuseMode.REUSE && reuseEngineTag != null && !reuseEngineTag.isEmpty();
    }

    public void setEngineMode(ReuseMode engineMode) {
        this.engineMode = engineMode;
    }

    /**
     * These setters record their value in mapOptions, where getMapOptions reports it. Apart from
     * the fields set by setReuseEngineTag and setMapType, nothing else in the view changes.
     */
    public void setOversea(boolean oversea) {
        mapOptions.addProperty(MapConstants.MAP_PARAM_USE_OVERSEAS_MAP, oversea);
    }

    public void setReuseEngineTag(String reuseEngineTag) {
        this.reuseEngineTag = reuseEngineTag;
        mapOptions.addProperty(MapConstants.MAP_PARAM_REUSE_TAG, reuseEngineTag);
    }

    public void setToken(String token) {
        mapOptions.addProperty(MapConstants.MAP_PARAM_TOKEN, token);
    }

    public void switchTx(boolean tencent) {
        mapOptions.addProperty(MapConstants.MAP_PARAM_SWITCHTX, tencent);
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
        mapOptions.addProperty(MapConstants.MAP_PARAM_VENDOR, mapType);
    }

    public void setZoomMode(String zoomMode) {
        mapOptions.addProperty(MapConstants.MAP_PARAM_ZOOMMODE, zoomMode);
    }

    public void setCoordinateType(int coordinateType) {
        mapOptions.addProperty(MapConstants.MAP_PARAM_COORDINATE_TYPE, coordinateType);
    }

    public void setMapkey(String mapKey) {
        mapOptions.addProperty(MapConstants.MAP_KEY, mapKey);
    }

    public void setBiz(String biz) {
        mapOptions.addProperty(MapConstants.MAP_BIZ, biz);
    }

    public void setPosition(com.sankuai.meituan.mapsdk.maps.CameraUpdate cameraUpdate) {
        // A null update or message is ignored and leaves any earlier position. Like the other
        // overload, it only matters if it runs before onCreateView.
        if (cameraUpdate != null && cameraUpdate.message != null) {
            this.position = cameraUpdate.message.cameraPosition;
        }
    }

    public void setPosition(CameraPosition position) {
        this.position = position;
    }

    public void setReuseOptions(EngineReuse.ReuseOptions reuseOptions) {
        // Null options leave both the tag field and mapOptions unchanged.
        if (reuseOptions != null) {
            setReuseEngineTag(reuseOptions.reuseEngineTag);
        }
    }

    /** The times of the map's creation steps, for its performance report (none is sent here). */
    public void setRaptorTime(long time, int index) {
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /** Whether an MSC native page hosts the map; the map works the same either way. */
    public void setIsMscNative(boolean mscNative) {
    }

    public void setListener(BaseMapApi.MapEventListener listener) {
        this.listener = listener;
    }

    public void setOpenEventListener(MapOpenApi.IMapEventResult openEventListener) {
        this.openEventListener = openEventListener;
    }

    public void setNativeMapReadyListener(NativeMapReadyListener listener) {
        this.nativeMapReadyListener = listener;
    }

    /** Tells the page the map view is ready, with its id and size. */
    public void sendMapuiinforeadyEvent(String viewId) {
        // The event carries the view id and the view's current pixel width and height, which are 0
        // before layout.
        JsonObject data = new JsonObject();
        data.addProperty("viewId", viewId);
        data.addProperty(MapConstants.MAP_PARAM_WIDTH, getWidth());
        data.addProperty(MapConstants.MAP_PARAM_HEIGHT, getHeight());
        dispatch("mapuiinfoready", data);
    }

    /**
     * Sends each event to both listeners in turn, skipping whichever is unset, so a view with both
     * set reports the same event twice.
     */
    private void dispatch(String event, Object data) {
        if (listener != null) {
            listener.dispatchEvent(event, data);
        }
        if (openEventListener != null) {
            openEventListener.dispatchEvent(event, data);
        }
    }

    /** The authorisation token of the map SDK: this build's map has no service that checks it. */
    public static void setMapAuthToken(MsiMapContext context, JsonObject params) {
        // Only the presence of the "token" key is checked. Even "token": null counts as present
        // and succeeds.
        if (params == null || !params.has("token")) {
            context.onError(1201, "token is required");
            return;
        }
        context.onSuccess(null);
    }

    public IPageLifecycleCallback getPageLifecycleCallback() {
        // Created once and returned on every call, so registering and unregistering the callback
        // use the same object. Page destruction then calls destroy().
        if (pageLifecycleCallback == null) {
            pageLifecycleCallback = new IPageLifecycleCallback() {
                @Override
                public void onPageDestroy(int pageId, LifecycleData data) {
                    destroy();
                }
            };
        }
        return pageLifecycleCallback;
    }

    private void destroy() {
        // A repeated destroy does nothing. removeAll runs before the flag is set, so every element
        // is removed from the map exactly once.
        if (destroyed) {
            return;
        }
        removeAll();
        destroyed = true;
    }

    // ---- params -----------------------------------------------------------------------------

    /**
     * Applies the component's params: the centre, scale, rotation and skew move the camera; the
     * element keys are applied by their own calls.
     */
    public void updateMapParams(MsiMapView view, MsiMapContext context, JsonObject params, int viewId, boolean isUpdate, int pageId) {
        // Before onCreateView, or with null params, the call does nothing, and the params are not
        // recorded in mapOptions either.
        if (mtMap == null || params == null) {
            return;
        }
        // The params are recorded before the camera changes, so getMapOptions reflects them even
        // when the centre given is rejected.
        setPostInitialParams(params);
        CameraPosition current = renderer.getCameraPosition();
        LatLng target = current.target;
        // Both centre keys must be present and form a valid coordinate. For example, "latitude" 95
        // or a missing longitude keeps the current target.
        if (params.has(MapConstants.MAP_PARAM_CENTERLATITUDE) && params.has(MapConstants.MAP_PARAM_CENTERLONGITUDE)) {
            double lat = MapUtil.getLatitude(params);
            double lng = MapUtil.getLongitude(params);
            if (MapUtil.checkLatLng(lat, lng)) {
                target = new LatLng(lat, lng);
            }
        }
        // Each of scale, skew and rotate falls back to the current camera value when its key is
        // absent or not a primitive.
        renderer.setCameraPosition(new CameraPosition(target, num(params, MapConstants.MAP_PARAM_SCALE, current.zoom),
                num(params, MapConstants.MAP_PARAM_SKEW, current.tilt), num(params, MapConstants.MAP_PARAM_ROTATE, current.bearing)));
    }

    public void updateMapParamsInEngineReuse(MsiMapView view, MsiMapContext context, JsonObject params, int viewId, boolean isUpdate, int pageId) {
        // The engine-reuse path applies params exactly like a fresh map.
        updateMapParams(view, context, params, viewId, isUpdate, pageId);
    }

    public void getMapOptions(MsiMapView view, MsiMapContext context) {
        // Answers a deep copy, so whatever the caller does with the result cannot change the
        // stored options.
        context.onSuccess(mapOptions.deepCopy());
    }

    public void setMapOptions(MsiMapView view, MsiMapContext context, JsonObject params) {
        // updateMapParams ignores the viewId and isUpdate passed here. Before onCreateView nothing
        // is applied, yet success is still answered.
        updateMapParams(view, context, params, 0, true, pageId);
        context.onSuccess(null);
    }

    // ---- markers ----------------------------------------------------------------------------

    /** Adds the "markers"; with "clear" the markers on the map are removed first. */
    public void addMarkers(FrameLayout view, JsonObject params, MsiMapContext context) {
        // When the map is not ready, ready() has already answered with an error. When "markers" is
        // missing, the method returns without answering.
        if (!ready(context) || !params.has(MapConstants.MAP_PARAM_MARKERS)) {
            return;
        }
        // With "clear" true, every existing marker is removed from the map and the registry before
        // any new one is added.
        if (bool(params, MapConstants.MAP_PARAM_MARKERSCLEAR, false)) {
            for (MsiMarker marker : markers.values()) {
                marker.removeFromMap();
            }
            markers.clear();
        }
        // Each array entry must be a JSON object.
        for (JsonElement element : params.getAsJsonArray(MapConstants.MAP_PARAM_MARKERS)) {
            JsonObject obj = element.getAsJsonObject();
            LatLng latLng = MapUtil.jsonObjectToLatLng(obj);
            // The first invalid coordinate ends the call with an error; markers added earlier in
            // the same call stay on the map.
            if (latLng == null) {
                context.onError(1201, "marker latitude or longitude is invalid");
                return;
            }
            // A given id is used as is. Otherwise counting starts at the registry size and steps
            // up past taken ids. For example, with ids 0, 1 and 3 present (size 3), 3 is taken, so
            // the new marker gets 4.
            long id = obj.has(MapConstants.MARKER_ID) ? obj.get(MapConstants.MARKER_ID).getAsLong() : markers.size();
            while (!obj.has(MapConstants.MARKER_ID) && markers.containsKey(id)) {
                id++;
            }
            // A marker with the same id is removed from the map before its replacement is added,
            // so it is never drawn twice.
            MsiMarker old = markers.remove(id);
            if (old != null) {
                old.removeFromMap();
            }
            MsiMarker marker = new MsiMarker(mtMap, this);
            marker.id(id);
            marker.params(obj);
            marker.position(latLng);
            if (obj.has(MapConstants.MARKER_TITLE)) {
                marker.title(obj.get(MapConstants.MARKER_TITLE).getAsString());
            }
            // Absent values default to z-index 0, alpha 1, rotation 0 and clickable true.
            marker.zIndex(num(obj, MapConstants.MARKER_ZINDEX, 0));
            marker.alpha(num(obj, MapConstants.MARKER_ALPHA, 1));
            marker.rotation(num(obj, MapConstants.MARKER_ROTATE, 0));
            marker.clickable(bool(obj, MapConstants.MARKER_CLICKABLE, true));
            if (obj.has(MapConstants.MARKER_ANCHOR)) {
                JsonObject anchor = obj.getAsJsonObject(MapConstants.MARKER_ANCHOR);
                // The anchor defaults to x 0.5, y 1 only when an "anchor" object is given; without
                // one, the marker keeps MsiMarker's own anchor.
                marker.anchor(num(anchor, MapConstants.MARKER_X, 0.5f), num(anchor, MapConstants.MARKER_Y, 1f));
            }
            // All properties are set before addToMap. The raw object is attached afterwards.
            marker.addToMap();
            marker.object(obj);
            markers.put(id, marker);
            JsonObject callout = obj.has(MapConstants.MARKER_INFO_WINDOW_CALLOUT) ? obj.getAsJsonObject(MapConstants.MARKER_INFO_WINDOW_CALLOUT) : null;
            if (callout != null && callout.has(MapConstants.MARKER_INFO_WINDOW_DISPLAY)
                    && MapConstants.MARKER_INFO_WINDOW_DISPLAY_ALWAYS.equals(callout.get(MapConstants.MARKER_INFO_WINDOW_DISPLAY).getAsString())) {
                // The callout is shown only after the marker is in the map and in the registry
                // that the info window adapter receives.
                marker.showInfoWindow();
            }
        }
        context.onSuccess(null);
    }

    public void removeMapMarkers(MsiMapView view, JsonObject params, MsiMapContext context) {
        // Ids that match no marker are skipped, and success is answered regardless.
        for (long id : longIds(params, MapConstants.MARKER_API_MARKERIDS)) {
            MsiMarker marker = markers.remove(id);
            if (marker != null) {
                marker.removeFromMap();
            }
        }
        context.onSuccess(null);
    }

    public void selectMarkers(MsiMapView view, MsiMapContext context, JsonObject params) {
        // "isSelect" defaults to true, so a call without it selects the markers.
        boolean select = bool(params, MapConstants.MARKER_API_ISSELECT, true);
        for (long id : longIds(params, MapConstants.MARKER_API_MARKERIDS)) {
            MsiMarker marker = markers.get(id);
            if (marker != null) {
                marker.select(select);
            }
        }
        context.onSuccess(null);
    }

    public void refreshMarker(MsiMapView view, MsiMapContext context, JsonObject params) {
        for (long id : longIds(params, MapConstants.MARKER_API_MARKERIDS)) {
            MsiMarker marker = markers.get(id);
            if (marker != null) {
                marker.updateViewMarkerIcon();
            }
        }
        context.onSuccess(null);
    }

    /** Moves a marker to "destination" (the stand-in engine shows no animation, so it ends at once). */
    public void translateMapMarker(MsiMapView view, MsiMapContext context, JsonObject params, int viewId) {
        // With no id the lookup uses -1, which matches nothing unless a marker was added with id
        // -1.
        MsiMarker marker = markers.get(params.has(MapConstants.MAP_ALONG_ID) ? params.get(MapConstants.MAP_ALONG_ID).getAsLong() : -1L);
        LatLng destination = params.has("destination") ? MapUtil.jsonObjectToLatLng(params.getAsJsonObject("destination")) : null;
        if (marker == null || destination == null) {
            context.onError(1201, "marker or destination not found");
            return;
        }
        // Only the position changes, and no completion event is dispatched.
        marker.position(destination);
        context.onSuccess(null);
    }

    /** Moves a marker along "path" to its last point (no animation is drawn). */
    public void moveAlong(MsiMapView view, MsiMapContext context, JsonObject params, int viewId) {
        MsiMarker marker = markers.get(params.has(MapConstants.MAP_ALONG_ID) ? params.get(MapConstants.MAP_ALONG_ID).getAsLong() : -1L);
        List<LatLng> path = points(params, "path");
        if (marker == null || path.isEmpty()) {
            context.onError(1201, "marker or path not found");
            return;
        }
        // points() drops invalid entries first, so this is the last valid point of the path.
        marker.position(path.get(path.size() - 1));
        context.onSuccess(null);
    }

    public void stopMoveAlong(MsiMapView view, MsiMapContext context, JsonObject params) {
        // Moves complete at once in moveAlong, so this call answers success without changing any
        // state.
        context.onSuccess(null);
    }

    // ---- lines, circles, polygons and other elements ------------------------------------------

    /** Replaces the lines with the "lines" given. */
    public void addMapPolyline(FrameLayout view, JsonObject params, MsiMapContext context) {
        if (!ready(context) || !params.has(MapConstants.LINE_LINES)) {
            return;
        }
        // Every existing line is removed first, so lines that are missing from the new list
        // disappear.
        for (int i = 0; i < polyLines.size(); i++) {
            polyLines.valueAt(i).removeFromMap();
        }
        polyLines.clear();
        for (JsonElement element : params.getAsJsonArray(MapConstants.LINE_LINES)) {
            addPolyline(element.getAsJsonObject());
        }
        context.onSuccess(null);
    }

    private void addPolyline(JsonObject obj) {
        // A line without an id takes the current count. For example, after the clear above, three
        // id-less lines get ids 0, 1 and 2.
        int id = obj.has(MapConstants.LINE_ID) ? obj.get(MapConstants.LINE_ID).getAsInt() : polyLines.size();
        // A line already stored under this id is taken off the map; the put at the end overwrites
        // its entry.
        MsiPolyline old = polyLines.get(id);
        if (old != null) {
            old.removeFromMap();
        }
        MsiPolyline line = new MsiPolyline(mtMap);
        line.id(id);
        line.setParams(obj);
        line.pointsList(points(obj, MapConstants.LINE_POINTS));
        // The width is truncated to an int, so 2.7 becomes 2.
        line.width((int) num(obj, MapConstants.LINE_WIDTH, 1));
        line.zIndex(num(obj, MapConstants.LINE_ZINDEX, 0));
        line.clickable(bool(obj, MapConstants.LINE_CLICKABLE, false));
        // Without a color the line keeps MsiPolyline's default pattern.
        if (obj.has(MapConstants.LINE_COLOR)) {
            line.patternItem(new PolylineOptions.SingleColorPattern().color(
                    ColorUtil.parseColor(obj.get(MapConstants.LINE_COLOR).getAsString(), "lineColor")));
        }
        line.addToMap();
        polyLines.put(id, line);
    }

    /** op 1 adds the line, 2 replaces it, 3 removes it. */
    public void operatePolyline(MsiMapView view, JsonObject params, SparseArray<MsiPolyline> lines, MsiMapContext context, int op) {
        if (!ready(context)) {
            return;
        }
        // Operations 1 and 2 both go through addPolyline, which replaces any line with the same
        // id. Operation 3 removes the ids listed under LINE_IDS in params.
        if (op == 3) {
            removeLines(view, context, params);
            return;
        }
        addPolyline(params);
        context.onSuccess(null);
    }

    public void removeLines(MsiMapView view, MsiMapContext context, JsonObject params) {
        for (long id : longIds(params, MapConstants.LINE_IDS)) {
            // Ids are cast to the int keys, so a value beyond the int range wraps; for example,
            // 4294967297 becomes 1.
            MsiPolyline line = polyLines.get((int) id);
            if (line != null) {
                line.removeFromMap();
                polyLines.remove((int) id);
            }
        }
        context.onSuccess(null);
    }

    /** Erases a line up to point "index", which moves to "point". */
    public void eraseTo(MsiMapView view, MsiMapContext context, JsonObject params) {
        // A missing id looks up -1, and an invalid or missing "point" gives null, so either case
        // answers an error.
        MsiPolyline line = polyLines.get(params.has(MapConstants.LINE_ID) ? params.get(MapConstants.LINE_ID).getAsInt() : -1);
        LatLng point = params.has("point") ? MapUtil.jsonObjectToLatLng(params.getAsJsonObject("point")) : null;
        if (line == null || point == null) {
            context.onError(1201, "line or point not found");
            return;
        }
        line.eraseTo(params.get(MapConstants.MAP_INDEX).getAsInt(), point);
        context.onSuccess(null);
    }

    public void addFlowLine(MsiMapView view, MsiMapContext context, JsonObject params, int viewId) {
        if (!ready(context)) {
            return;
        }
        addPolyline(params);
        polyLines.get(params.has(MapConstants.LINE_ID) ? params.get(MapConstants.LINE_ID).getAsInt() : polyLines.size() - 1).flowLine(true);
        context.onSuccess(null);
    }

    public void addMapCircles(FrameLayout view, JsonObject params, MsiMapContext context) {
        if (ready(context)) {
            // The converter receives the registry and the context and answers the add itself; this
            // method does not call onSuccess.
            new MsiCircleConverter(mtMap, context, params, circles).convertJsonToMap();
        }
    }

    public void removeCircles(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            new MsiCircleConverter(mtMap, context, params, circles).removeCircles(params);
            // Success is answered here after the converter removes the circles.
            context.onSuccess(null);
        }
    }

    public void addMapPolygons(FrameLayout view, JsonObject params, MsiMapContext context) {
        if (ready(context)) {
            new MsiPolygonConverter(mtMap, context, params, polygons).convertJsonToMap();
        }
    }

    public void removePolygons(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            new MsiPolygonConverter(mtMap, context, params, polygons).removePolygons(params);
            context.onSuccess(null);
        }
    }

    public void addMapHeatOverlays(MsiMapView view, JsonObject params, MsiMapContext context) {
        if (ready(context)) {
            new MsiHeatOverlayConverter(mtMap, context, params, heatOverlays).convertJsonToMap();
        }
    }

    public void removeHeatOverlays(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            new MsiHeatOverlayConverter(mtMap, context, params, heatOverlays).removeHeatOverlays(params);
            context.onSuccess(null);
        }
    }

    public void addMapScreenLocationPoints(MsiMapView view, MsiMapContext context, JsonObject params) {
        // There is no ready() check here; the converter receives this view itself.
        new MsiScreenPointConverter(this, context, params).convertJsonToMap();
    }

    public void removeScreenPoints(MsiMapView view, MsiMapContext context, JsonObject params) {
        // Reads the ids from the "ids" key and answers success even when none match.
        for (long id : longIds(params, "ids")) {
            MsiScreenPoint point = screenPoints.remove(id);
            if (point != null) {
                point.removeFromMap();
            }
        }
        context.onSuccess(null);
    }

    public void addRipples(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            new MsiRippleViewConverter(mtMap, context, params, ripples).convertJsonToMap();
        }
    }

    public void removeRipples(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            // The ripple converter receives the context and answers the removal itself.
            new MsiRippleViewConverter(mtMap, context, params, ripples).removeRippleViews(context);
        }
    }

    /** op 1 adds the arc, 2 replaces it, 3 removes it. */
    public void operateArc(MsiMapView view, MsiMapContext context, SparseArray<MsiArc> arcs, JsonObject params, int op) {
        if (!ready(context)) {
            return;
        }
        // The id defaults to 0. Any arc with that id is removed first, which for operation 3 is
        // the whole effect.
        int id = params.has("id") ? params.get("id").getAsInt() : 0;
        MsiArc old = arcs.get(id);
        if (old != null) {
            old.removeFromMap();
            arcs.remove(id);
        }
        if (op != 3) {
            MsiArc arc = new MsiArc(mtMap);
            // point() returns null for a missing or invalid point, and the arc is told so.
            arc.startPoint(point(params, MapConstants.ARC_START));
            arc.endPoint(point(params, MapConstants.ARC_END));
            arc.passPoint(point(params, MapConstants.ARC_PASS));
            if (params.has(MapConstants.ARC_ANGLE)) {
                arc.angle(params.get(MapConstants.ARC_ANGLE).getAsFloat());
            }
            if (params.has(MapConstants.ARC_COLOR)) {
                arc.color(ColorUtil.parseColor(params.get(MapConstants.ARC_COLOR).getAsString(), "arcColor"));
            }
            arc.width(num(params, MapConstants.ARC_WIDTH, 1));
            arc.zIndex(num(params, MapConstants.ARC_ZINDEX, 0));
            arc.visible(bool(params, MapConstants.ARC_VISIBLE, true));
            arc.addToMap();
            // A null arc after addToMap means it could not be built. The error is answered, the
            // arc is not stored, and an old arc with this id is already gone.
            if (arc.getArc() == null) {
                context.onError(1201, "start and end with pass or angle are required");
                return;
            }
            arcs.put(id, arc);
        }
        context.onSuccess(null);
    }

    /** op 1 adds the overlay, 2 replaces it, 3 removes it. */
    public void operateGroundOverlay(MsiMapView view, MsiMapContext context, SparseArray<MsiGroundOverlay> overlays, JsonObject params, int op) {
        if (!ready(context)) {
            return;
        }
        int id = params.has("id") ? params.get("id").getAsInt() : 0;
        LatLng sw = point(params, "southwest");
        LatLng ne = point(params, "northeast");
        // The corners are checked before the old overlay is removed, so a failed replace leaves
        // the old one in place. Operation 3 skips the check.
        if (op != 3 && (sw == null || ne == null)) {
            context.onError(1201, "southwest and northeast are required");
            return;
        }
        MsiGroundOverlay old = overlays.get(id);
        if (old != null) {
            old.removeFromMap();
            overlays.remove(id);
        }
        if (op != 3) {
            MsiGroundOverlay overlay = new MsiGroundOverlay(mtMap);
            overlay.bounds(new LatLngBounds(sw, ne));
            // Absent values give opacity 1, visible true and z-index 0.
            overlay.opacity(num(params, "opacity", 1));
            overlay.visible(bool(params, "visible", true));
            overlay.zIndex(num(params, "zIndex", 0));
            overlay.addToMap();
            overlays.put(id, overlay);
        }
        context.onSuccess(null);
    }

    /** Removes every element from the map. */
    public void clear(MsiMapView view, MsiMapContext context) {
        // Removes what destroy removes, but does not set destroyed, so the map stays usable.
        removeAll();
        context.onSuccess(null);
    }

    private void removeAll() {
        for (MsiMarker marker : markers.values()) {
            marker.removeFromMap();
        }
        markers.clear();
        // Six registries share removeFromMap through IMsiMapElement. Ripples use removeRippleView,
        // and markers and screen points live in HashMaps, so each of these is handled separately.
        for (SparseArray<?> array : new SparseArray<?>[]{polyLines, circles, polygons, heatOverlays, arcs, groundOverlays}) {
            for (int i = 0; i < array.size(); i++) {
                ((com.meituan.msi.lib.map.view.model.IMsiMapElement) array.valueAt(i)).removeFromMap();
            }
            array.clear();
        }
        for (int i = 0; i < ripples.size(); i++) {
            ripples.valueAt(i).removeRippleView();
        }
        ripples.clear();
        for (MsiScreenPoint point : screenPoints.values()) {
            point.removeFromMap();
        }
        screenPoints.clear();
    }

    /** The ids of the elements on the map, by kind. */
    public void getAllOverlay(MsiMapView view, MsiMapContext context) {
        // Lists markers, lines, circles, polygons, arcs and ground overlays; heat overlays,
        // ripples and screen points are not reported.
        JsonObject result = new JsonObject();
        JsonArray markerIds = new JsonArray();
        for (Long id : markers.keySet()) {
            markerIds.add(id);
        }
        result.add("markers", markerIds);
        result.add("lines", keys(polyLines));
        result.add("circles", keys(circles));
        result.add("polygons", keys(polygons));
        result.add("arcs", keys(arcs));
        result.add("groundOverlays", keys(groundOverlays));
        context.onSuccess(result);
    }

    // ---- camera and projection ----------------------------------------------------------------

    public void getMapCenterLocation(MsiMapView view, MsiMapContext context) {
        if (ready(context)) {
            context.onSuccess(latLngJson(renderer.getCameraPosition().target));
        }
    }

    public void getMapScale(MsiMapView view, MsiMapContext context) {
        if (ready(context)) {
            JsonObject result = new JsonObject();
            // The reported scale is the camera's zoom level.
            result.addProperty(MapConstants.MAP_PARAM_SCALE, renderer.getCameraPosition().zoom);
            context.onSuccess(result);
        }
    }

    public void getRotate(MsiMapView view, MsiMapContext context) {
        if (ready(context)) {
            JsonObject result = new JsonObject();
            result.addProperty(MapConstants.MAP_PARAM_ROTATE, renderer.getCameraPosition().bearing);
            context.onSuccess(result);
        }
    }

    /** The south-west and north-east corners of what the map shows. */
    public void getMapRegion(MsiMapView view, MsiMapContext context) {
        if (ready(context)) {
            // Screen y grows downward, so the bottom-left pixel (0, height) is taken as southwest
            // and the top-right pixel (width, 0) as northeast.
            context.onSuccess(regionJson(renderer.getLatLngByScreenCoordinate(new PointF(0, renderer.getMapHeight())),
                    renderer.getLatLngByScreenCoordinate(new PointF(renderer.getMapWidth(), 0))));
        }
    }

    /** Moves the camera to "latitude"/"longitude". */
    public void moveToMapLocation(MsiMapView view, JsonObject params, MsiMapContext context) {
        if (!ready(context)) {
            return;
        }
        LatLng target = MapUtil.jsonObjectToLatLng(params);
        if (target == null) {
            context.onError(1201, "latitude or longitude is invalid");
            return;
        }
        CameraPosition c = renderer.getCameraPosition();
        // Only the target changes; zoom, tilt and bearing are kept.
        renderer.setCameraPosition(new CameraPosition(target, c.zoom, c.tilt, c.bearing));
        context.onSuccess(null);
    }

    /** Moves the camera to the "latitude", "longitude", "scale", "rotate" and "skew" given. */
    public void setCamera(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (!ready(context)) {
            return;
        }
        CameraPosition c = renderer.getCameraPosition();
        LatLng target = MapUtil.jsonObjectToLatLng(params);
        // An absent or invalid position keeps the current target, and each of scale, skew and
        // rotate keeps its current value when absent.
        renderer.setCameraPosition(new CameraPosition(target != null ? target : c.target, num(params, MapConstants.MAP_PARAM_SCALE, c.zoom),
                num(params, MapConstants.MAP_PARAM_SKEW, c.tilt), num(params, MapConstants.MAP_PARAM_ROTATE, c.bearing)));
        context.onSuccess(null);
    }

    /** Fits the camera to the "points", keeping "padding" pixels free. */
    public void includeMapPoints(MsiMapView view, JsonObject params, MsiMapContext context) {
        if (!ready(context)) {
            return;
        }
        // Invalid points are dropped by points(), so the fit covers only the valid ones.
        List<LatLng> pts = points(params, MapConstants.LINE_POINTS);
        if (pts.isEmpty()) {
            context.onError(1201, "points is required");
            return;
        }
        renderer.setCameraPosition(cameraFor(pts, padding(params)));
        context.onSuccess(null);
    }

    /** Fits the camera to the "southwest"/"northeast" region. */
    public void setRegion(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (!ready(context)) {
            return;
        }
        LatLng sw = point(params, "southwest");
        LatLng ne = point(params, "northeast");
        if (sw == null || ne == null) {
            context.onError(1201, "southwest and northeast are required");
            return;
        }
        // The two corners become the points list, and the fitted bounds are built from both.
        List<LatLng> pts = new ArrayList<>();
        pts.add(sw);
        pts.add(ne);
        renderer.setCameraPosition(cameraFor(pts, padding(params)));
        context.onSuccess(null);
    }

    /** The camera that fits the "ne"/"sw" bounds, without moving the map. */
    public void mtCameraForBounds(MsiMapView view, MsiContext context, JsonObject params) {
        if (renderer == null) {
            context.onError(1201, "map not ready");
            return;
        }
        // The bounds may be nested under their own key or sit directly in params; padding is
        // always read from the outer params.
        JsonObject bounds = params.has(MapConstants.MAP_PARAM_CAMERA_FOR_BOUNDS_PARAMS)
                ? params.getAsJsonObject(MapConstants.MAP_PARAM_CAMERA_FOR_BOUNDS_PARAMS) : params;
        List<LatLng> pts = new ArrayList<>();
        for (String key : new String[]{MapConstants.MAP_PARAM_CAMERA_FOR_BOUNDS_SOUTH_WEST, MapConstants.MAP_PARAM_CAMERA_FOR_BOUNDS_NORTH_EAST}) {
            JsonObject p = bounds.has(key) ? bounds.getAsJsonObject(key) : null;
            if (p == null) {
                context.onError(1201, key + " is required");
                return;
            }
            // Each corner is read from its lat and lng keys without the range check that
            // MapUtil.jsonObjectToLatLng applies.
            pts.add(new LatLng(p.get(MapConstants.MAP_PARAM_LAT).getAsDouble(), p.get(MapConstants.MAP_PARAM_LNG).getAsDouble()));
        }
        // Answers the fitted camera as JSON and leaves the renderer's camera unchanged.
        context.onSuccess(cameraJson(cameraFor(pts, padding(params))));
    }

    public void cameraForScreenRegion(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (!ready(context)) {
            return;
        }
        // Each edge defaults to the whole map: left 0, bottom height, right width, top 0.
        LatLng sw = renderer.getLatLngByScreenCoordinate(new PointF(num(params, "left", 0), num(params, "bottom", renderer.getMapHeight())));
        LatLng ne = renderer.getLatLngByScreenCoordinate(new PointF(num(params, "right", renderer.getMapWidth()), num(params, "top", 0)));
        List<LatLng> pts = new ArrayList<>();
        pts.add(sw);
        pts.add(ne);
        // No padding is applied, because the screen rectangle itself sets the margins.
        context.onSuccess(cameraJson(cameraFor(pts, new int[4])));
    }

    public void fitElement(MsiMapView view, MsiContext context, JsonObject params) {
        List<LatLng> pts = new ArrayList<>();
        // Points are gathered from the listed markers and polylines; ids that match nothing are
        // skipped.
        for (long id : longIds(params, MapConstants.MARKER_API_MARKERIDS)) {
            MsiMarker marker = markers.get(id);
            if (marker != null) {
                pts.add(marker.getPosition());
            }
        }
        for (long id : longIds(params, "polylineIds")) {
            MsiPolyline line = polyLines.get((int) id);
            if (line != null) {
                pts.addAll(line.getPointsList());
            }
        }
        // An error is answered when the map has no renderer yet or none of the ids matched an
        // element.
        if (renderer == null || pts.isEmpty()) {
            context.onError(1201, "no element to fit");
            return;
        }
        renderer.setCameraPosition(cameraFor(pts, padding(params)));
        context.onSuccess(null);
    }

    public void cancelCameraAnimation(MsiMapView view, JsonObject params, MsiMapContext context) {
        // Answers success without changing the camera.
        context.onSuccess(null);
    }

    public void setCenterOffset(MsiMapView view, JsonObject params, MsiMapContext context) {
        // The whole params object is stored as the centre offset. The camera does not move.
        mapOptions.add(MapConstants.MAP_PRELOAD_CENTEROFFSET, params);
        context.onSuccess(null);
    }

    public void toScreenLocation(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (!ready(context)) {
            return;
        }
        LatLng latLng = MapUtil.jsonObjectToLatLng(params);
        if (latLng == null) {
            context.onError(1201, "latitude or longitude is invalid");
            return;
        }
        context.onSuccess(screenJson(latLng));
    }

    public void toScreenLocations(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (!ready(context)) {
            return;
        }
        JsonArray result = new JsonArray();
        // Invalid input points are dropped, so the answer can hold fewer entries than the request,
        // and indexes may not line up.
        for (LatLng latLng : points(params, MapConstants.LINE_POINTS)) {
            result.add(screenJson(latLng));
        }
        JsonObject answer = new JsonObject();
        answer.add(MapConstants.LINE_POINTS, result);
        context.onSuccess(answer);
    }

    public void fromScreenLocation(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            // A missing x or y defaults to 0, so an empty request answers the coordinate at the
            // top-left pixel.
            context.onSuccess(latLngJson(renderer.getLatLngByScreenCoordinate(new PointF(num(params, "x", 0), num(params, "y", 0)))));
        }
    }

    public void fromScreenLocations(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (!ready(context)) {
            return;
        }
        JsonArray result = new JsonArray();
        if (params.has(MapConstants.LINE_POINTS)) {
            for (JsonElement e : params.getAsJsonArray(MapConstants.LINE_POINTS)) {
                JsonObject p = e.getAsJsonObject();
                // Every entry is converted with no filtering, so the answer has as many points as
                // the request.
                result.add(latLngJson(renderer.getLatLngByScreenCoordinate(new PointF(num(p, "x", 0), num(p, "y", 0)))));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(MapConstants.LINE_POINTS, result);
        context.onSuccess(answer);
    }

    /** The screen rectangle of the "ne"/"sw" region. */
    public void toScreenRegion(MsiMapView view, MsiContext context, JsonObject params) {
        LatLng sw = point(params, "southwest");
        LatLng ne = point(params, "northeast");
        // Checks only for a renderer, not for destroyed, unlike the methods that use ready().
        if (renderer == null || sw == null || ne == null) {
            context.onError(1201, "southwest and northeast are required");
            return;
        }
        // rectJson orders the edges itself, so the two corners may arrive in either order.
        context.onSuccess(rectJson(sw, ne));
    }

    /** The region the screen rectangle ("left", "top", "right", "bottom") shows. */
    public void regionForRect(MsiMapView view, MsiMapContext context, JsonObject params) {
        if (ready(context)) {
            // Every edge defaults to 0, so a request without edges answers the top-left pixel's
            // coordinate for both corners.
            context.onSuccess(regionJson(renderer.getLatLngByScreenCoordinate(new PointF(num(params, "left", 0), num(params, "bottom", 0))),
                    renderer.getLatLngByScreenCoordinate(new PointF(num(params, "right", 0), num(params, "top", 0)))));
        }
    }

    /** The smallest region that holds the "points". */
    public void regionForCoordinates(MsiMapView view, MsiMapContext context, JsonObject params) {
        // Needs no renderer: the region is the bounding box of the valid points alone.
        List<LatLng> pts = points(params, MapConstants.LINE_POINTS);
        if (pts.isEmpty()) {
            context.onError(1201, "points is required");
            return;
        }
        LatLngBounds bounds = bounds(pts);
        context.onSuccess(regionJson(bounds.southwest, bounds.northeast));
    }

    /** The screen rectangle that holds the "points". */
    public void boundingRectForCoordinates(MsiMapView view, JsonObject params, MsiMapContext context) {
        // Points are parsed before the ready check, but the rectangle needs the renderer's
        // projection.
        List<LatLng> pts = points(params, MapConstants.LINE_POINTS);
        if (!ready(context)) {
            return;
        }
        if (pts.isEmpty()) {
            context.onError(1201, "points is required");
            return;
        }
        LatLngBounds bounds = bounds(pts);
        context.onSuccess(rectJson(bounds.southwest, bounds.northeast));
    }

    /** The ground distance in metres that one screen pixel covers at the map's centre. */
    public void meterPerPixel(MsiMapView view, MsiContext context, JsonObject params) {
        if (renderer == null) {
            context.onError(1201, "map not ready");
            return;
        }
        // Compares the centre pixel with the pixel one to its right. For example, a
        // 1080-pixel-wide map gives cx 540 and compares 540 with 541.
        float cx = renderer.getMapWidth() / 2f;
        float cy = renderer.getMapHeight() / 2f;
        JsonObject result = new JsonObject();
        result.addProperty("meterPerPixel", distance(renderer.getLatLngByScreenCoordinate(new PointF(cx, cy)),
                renderer.getLatLngByScreenCoordinate(new PointF(cx + 1, cy))));
        context.onSuccess(result);
    }

    public void metersBetweenMapPoints(MsiMapView view, MsiMapContext context, JsonObject params) {
        List<LatLng> pts = points(params, MapConstants.LINE_POINTS);
        // Only the first two valid points are measured; any further points are ignored.
        if (pts.size() < 2) {
            context.onError(1201, "two points are required");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("meters", distance(pts.get(0), pts.get(1)));
        context.onSuccess(result);
    }

    /** Draws the map view into a PNG in the cache and answers its path. */
    public void takeSnapshot(MsiMapView view, MsiMapContext context) {
        // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height, as on an unlaid
        // view.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Draws this container with its children, including the logo, into the bitmap.
        draw(new Canvas(bitmap));
        // The millisecond timestamp in the name keeps successive snapshots apart. Files are left
        // in the cache dir.
        File file = new File(getContext().getCacheDir(), "map_snapshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which Android always compresses
            // losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            context.onError(1201, "snapshot failed: " + e.getMessage());
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("tempFilePath", file.getAbsolutePath());
        context.onSuccess(result);
    }

    /** The width and height of "text" at "fontSize". */
    public void getRichTextDimensions(MsiMapView view, MsiMapContext context, JsonObject params) {
        Paint paint = new Paint();
        // The text size is in pixels and defaults to 12.
        paint.setTextSize(num(params, MapConstants.LINE_FONTSIZE, 12));
        String text = params.has("text") ? params.get("text").getAsString() : "";
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        JsonObject result = new JsonObject();
        // The width is measureText's advance width, while the height comes from the tight glyph
        // bounds, so text without ascenders or descenders (like "ace") reports a smaller height
        // than "Ag".
        result.addProperty(MapConstants.MAP_PARAM_WIDTH, paint.measureText(text));
        result.addProperty(MapConstants.MAP_PARAM_HEIGHT, rect.height());
        context.onSuccess(result);
    }

    // ---- settings the stand-in engine takes without drawing them -----------------------------------

    public void setMapStyle(MsiMapView view, MsiMapContext context, JsonObject params) {
        // This and the following setters only merge their params into mapOptions and answer
        // success.
        keepOption(params, context);
    }

    public void setMapStyleColor(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void setSymbolScene(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void setScaleEnabled(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void setScalePosition(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void configScale(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void setBoundary(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void setLocMarkerIcon(MsiMapView view, JsonObject params, MsiMapContext context) {
        keepOption(params, context);
    }

    public void showLocation(MsiMapView view, JsonObject params, MsiMapContext context) {
        keepOption(params, context);
    }

    public void setVisibleIndoorPoiProperties(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void setIndoorFloorNumberWithID(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void addUIButtonCollisions(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void addImageSource(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    /** Dynamic map layers (GeoJSON, resources, features, scripts): the stand-in engine has none. */
    public void operateDynamicMap(String api, MsiMapView view, MsiMapContext context, JsonObject params) {
        // Any api name starting with "get" (case-sensitive) answers an empty "features" array;
        // every other name answers success with no data.
        if (api.startsWith("get")) {
            JsonObject result = new JsonObject();
            result.add("features", new JsonArray());
            context.onSuccess(result);
        } else {
            context.onSuccess(null);
        }
    }

    public void setMaxFps(MsiMapView view, MsiMapContext context, JsonObject params) {
        keepOption(params, context);
    }

    public void resetMaxFps(MsiMapView view, MsiMapContext context) {
        // Removes only the MAP_PARAM_RENDERFPS entry from the recorded options.
        mapOptions.remove(MapConstants.MAP_PARAM_RENDERFPS);
        context.onSuccess(null);
    }

    public void resume(MsiMapView view, MsiMapContext context) {
        context.onSuccess(null);
    }

    public void updateLocation(MsiMapView view, MsiMapContext context) {
        context.onSuccess(null);
    }

    /** The user's location is not known to the map (no location source is set). */
    public void getUserLocation(MsiMapView view, MsiContext context, JsonObject params) {
        // Answers this error on every call.
        context.onError(1201, "no location source");
    }

    public void createScreenEffect(MsiMapView view, MsiMapContext context, JsonObject params) {
        // The id is stored in string form, so a create with the number 3 and a destroy with "3"
        // refer to the same effect.
        screenEffects.add(params.has("id") ? params.get("id").getAsString() : "");
        context.onSuccess(null);
    }

    public void destroyScreenEffect(MsiMapView view, MsiMapContext context, JsonObject params) {
        // Destroying an id that was never created, or was already destroyed, answers an error.
        if (!screenEffects.remove(params.has("id") ? params.get("id").getAsString() : "")) {
            context.onError(1201, "screen effect not found");
            return;
        }
        context.onSuccess(null);
    }

    public void configWeather(MsiMapView view, MsiContext context, JsonObject params) {
        // The whole weather config replaces any earlier one; closeWeather removes it again.
        mapOptions.add(MapConstants.MAP_PARAM_WEATHER_CONFIG, params);
        context.onSuccess(null);
    }

    public void closeWeather(MsiMapView view, MsiContext context) {
        mapOptions.remove(MapConstants.MAP_PARAM_WEATHER_CONFIG);
        context.onSuccess(null);
    }

    // ---- indoor maps: the stand-in engine has no indoor buildings ------------------------------------

    public void queryIndoorState(MsiMapView view, MsiMapContext context) {
        JsonObject result = new JsonObject();
        // The indoor status is reported as false on every call.
        result.addProperty(MapConstants.INDOOR_STATUS, false);
        context.onSuccess(result);
    }

    public void getIndoorEntranceZoomLevel(MsiMapView view, MsiMapContext context) {
        JsonObject result = new JsonObject();
        // Echoes whatever is recorded under the indoor zoom level key. When nothing is recorded,
        // Gson stores JsonNull, so the key is still present.
        result.add(MapConstants.MAP_PARAM_INDOORZOOMLEVEL, mapOptions.get(MapConstants.MAP_PARAM_INDOORZOOMLEVEL));
        context.onSuccess(result);
    }

    public void queryStableScreenPOIs(MsiMapView view, MsiContext context, JsonObject params) {
        JsonObject result = new JsonObject();
        // Always answers an empty POI list.
        result.add(MapConstants.INDOOR_POI_LIST, new JsonArray());
        context.onSuccess(result);
    }

    public void setIndoorFloor(MsiMapView view, MsiContext context, JsonObject params) {
        noIndoorBuilding(context);
    }

    public void selectPoisOfIndoorId(MsiMapView view, MsiContext context, JsonObject params) {
        noIndoorBuilding(context);
    }

    public void setIndoorHighlightEnabled(MsiMapView view, MsiContext context, JsonObject params) {
        // This and the next two indoor setters answer success and keep no state.
        context.onSuccess(null);
    }

    public void setIndoorHighlightPreference(MsiMapView view, MsiContext context, JsonObject params) {
        context.onSuccess(null);
    }

    public void setIndoorOverView(MsiMapView view, MsiContext context, JsonObject params) {
        context.onSuccess(null);
    }

    public void showFallbackFloor(MsiMapView view, MsiContext context, JsonObject params) {
        noIndoorBuilding(context);
    }

    /**
     * Shared by the floor-related calls, which have no building to act on.
     */
    private static void noIndoorBuilding(MsiContext context) {
        context.onError(1201, "no indoor building");
    }

    // ---- helpers ------------------------------------------------------------------------------

    private boolean ready(MsiMapContext context) {
        // Answers the error itself, so callers only need to return when it gives false.
        if (mtMap == null || destroyed) {
            context.onError(1201, "map not ready");
            return false;
        }
        return true;
    }

    private void keepOption(JsonObject params, MsiMapContext context) {
        // Merges the params into mapOptions through the same path as setPostInitialParams.
        setPostInitialParams(params);
        context.onSuccess(null);
    }

    private CameraPosition cameraFor(List<LatLng> pts, int[] padding) {
        // When the renderer cannot fit the bounds it returns null, and the current camera is kept,
        // so the caller still succeeds without moving the map.
        CameraPosition c = renderer.cameraForLatLngBounds(bounds(pts), padding, false);
        return c != null ? c : renderer.getCameraPosition();
    }

    private static LatLngBounds bounds(List<LatLng> pts) {
        // Every caller checks that the list has at least one point before calling this.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : pts) {
            builder.include(p);
        }
        return builder.build();
    }

    private static int[] padding(JsonObject params) {
        int[] padding = new int[4];
        // A non-array "padding" is ignored, and entries beyond four are dropped. For example, [10,
        // 20] gives {10, 20, 0, 0}.
        if (params.has(MapConstants.MAP_PADDING) && params.get(MapConstants.MAP_PADDING).isJsonArray()) {
            JsonArray array = params.getAsJsonArray(MapConstants.MAP_PADDING);
            for (int i = 0; i < Math.min(4, array.size()); i++) {
                padding[i] = array.get(i).getAsInt();
            }
        }
        return padding;
    }

    private static float distance(LatLng a, LatLng b) {
        float[] d = new float[1];
        // Location.distanceBetween writes the distance in metres into d[0], measured on the WGS84
        // ellipsoid.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }

    private static float num(JsonObject obj, String key, float fallback) {
        // A missing, null, object or array value gives the fallback. A numeric string such as "5"
        // is parsed to 5f.
        return obj != null && obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsFloat() : fallback;
    }

    private static boolean bool(JsonObject obj, String key, boolean fallback) {
        // A string value is parsed as Boolean, so "true" gives true and any other text, such as
        // "yes", gives false.
        return obj != null && obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsBoolean() : fallback;
    }

    private static LatLng point(JsonObject obj, String key) {
        // A value that is not an object, or an invalid coordinate, gives null.
        return obj.has(key) && obj.get(key).isJsonObject() ? MapUtil.jsonObjectToLatLng(obj.getAsJsonObject(key)) : null;
    }

    private static List<LatLng> points(JsonObject obj, String key) {
        List<LatLng> pts = new ArrayList<>();
        if (obj != null && obj.has(key) && obj.get(key).isJsonArray()) {
            for (JsonElement e : obj.getAsJsonArray(key)) {
                // Each entry must be a JSON object; entries with invalid coordinates are skipped.
                LatLng p = MapUtil.jsonObjectToLatLng(e.getAsJsonObject());
                if (p != null) {
                    pts.add(p);
                }
            }
        }
        return pts;
    }

    private static List<Long> longIds(JsonObject obj, String key) {
        List<Long> ids = new ArrayList<>();
        if (obj != null && obj.has(key) && obj.get(key).isJsonArray()) {
            for (JsonElement e : obj.getAsJsonArray(key)) {
                // Each entry is read as a long; duplicate ids are kept as given.
                ids.add(e.getAsLong());
            }
        }
        return ids;
    }

    private static JsonArray keys(SparseArray<?> array) {
        JsonArray ids = new JsonArray();
        for (int i = 0; i < array.size(); i++) {
            // keyAt walks the keys in ascending order.
            ids.add(array.keyAt(i));
        }
        return ids;
    }

    private static JsonObject latLngJson(LatLng latLng) {
        JsonObject json = new JsonObject();
        json.addProperty(MapConstants.MAP_LATITUDE, latLng.latitude);
        json.addProperty(MapConstants.MAP_LONGITUDE, latLng.longitude);
        return json;
    }

    private static JsonObject regionJson(LatLng sw, LatLng ne) {
        JsonObject json = new JsonObject();
        json.add("southwest", latLngJson(sw));
        json.add("northeast", latLngJson(ne));
        return json;
    }

    private JsonObject screenJson(LatLng latLng) {
        Point p = renderer.getScreenCoordinateByLatLng(latLng);
        JsonObject json = new JsonObject();
        // Screen coordinates come back as whole pixels in android.graphics.Point, not the utils
        // Point.
        json.addProperty("x", p.x);
        json.addProperty("y", p.y);
        return json;
    }

    private JsonObject rectJson(LatLng sw, LatLng ne) {
        Point a = renderer.getScreenCoordinateByLatLng(sw);
        Point b = renderer.getScreenCoordinateByLatLng(ne);
        JsonObject json = new JsonObject();
        // Taking the min and max gives a valid rectangle whichever corner projects higher. The
        // northeast corner normally has the smaller y, because screen y grows downward.
        json.addProperty("left", Math.min(a.x, b.x));
        json.addProperty("top", Math.min(a.y, b.y));
        json.addProperty("right", Math.max(a.x, b.x));
        json.addProperty("bottom", Math.max(a.y, b.y));
        return json;
    }

    private static JsonObject cameraJson(CameraPosition c) {
        // Starts from the target's latitude and longitude, then adds zoom as scale, bearing as
        // rotate and tilt as skew.
        JsonObject json = latLngJson(c.target);
        json.addProperty(MapConstants.MAP_PARAM_SCALE, c.zoom);
        json.addProperty(MapConstants.MAP_PARAM_ROTATE, c.bearing);
        json.addProperty(MapConstants.MAP_PARAM_SKEW, c.tilt);
        return json;
    }
}
