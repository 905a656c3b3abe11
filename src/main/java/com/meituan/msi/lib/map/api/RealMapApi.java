/*
 * Routes map commands, each arriving with an MsiContext, to the MsiMapView they target. Every
 * command first resolves the view through operateMapView. That method either asks an injected
 * BaseMapApi or unwraps the MscNativeMapDelegate that the context finds, and it reports error 1201
 * and yields null when the delegate or view is missing or the map is destroyed. Commands that take
 * input turn the context arguments into a JsonObject through toJsonObject, and most also wrap the
 * context in a fresh MsiMapContext. The call is forwarded only when a view was found. No state is
 * kept between calls except the optional BaseMapApi fixed at construction.
 */
package com.meituan.msi.lib.map.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.interfaces.IMapApi;
import com.meituan.msi.lib.map.view.map.MsiMapView;

/**
 * Every public method follows one template: resolve the view, parse the arguments, wrap the
 * context, then forward only if the view is non-null. The view lookup and the argument parsing
 * each report their own errors, so a call with bad arguments and no view reports twice. The order
 * of those two reports depends on which of the two steps a method runs first.
 */
public class RealMapApi implements IMapApi {
    protected static final String VIEW_NOT_FOUND = "view not found!";
    /**
     * Null when built with the no-arg constructor, which sends lookups through context.findView.
     * Being final, the lookup path chosen at construction holds for the life of the instance.
     */
    private final BaseMapApi baseMapApi;

    /**
     * Selects the local lookup path: operateMapView will always fall through to
     * findMscNativeMapView.
     */
    public RealMapApi() {
        this.baseMapApi = null;
    }

    /**
     * Any non-null BaseMapApi takes over view resolution for every command on this instance.
     * Passing null gives the same behaviour as the no-arg constructor.
     */
    public RealMapApi(BaseMapApi baseMapApi) {
        this.baseMapApi = baseMapApi;
    }

    /**
     * Runs three checks in a fixed order, and each failure reports code 1201 with its own message
     * and returns null, so a caller sees exactly one error from a failed lookup. The view the
     * context finds must be an MscNativeMapDelegate or null, because the cast on the next line
     * happens before any check.
     */
    private MsiMapView findMscNativeMapView(MsiContext context) {
        MscNativeMapDelegate delegate = (MscNativeMapDelegate) context.findView();
        if (delegate == null) {
            context.onError(1201, "mscWrapperView not found");
            return null;
        }
        // The delegate can exist before or after its map view does, so a present delegate does not
        // guarantee a usable view.
        MsiMapView mapView = delegate.getMapView();
        if (mapView == null) {
            context.onError(1201, "view not found");
            return null;
        }
        // A view object can outlive its map. Rejecting a destroyed one keeps every command below
        // from operating on a released map, since callers forward only on a non-null result.
        if (mapView.isDestroy()) {
            context.onError(1201, "map has released");
            return null;
        }
        return mapView;
    }

    /**
     * Single entry point for view resolution used by every command, so it is the one place that
     * switches between the delegated path and the local path.
     */
    private MsiMapView operateMapView(MsiContext context) {
        if (baseMapApi != null) {
            // The delegate's result is returned as is. The null, missing-view and destroyed checks
            // in findMscNativeMapView are not applied on this path, so BaseMapApi must do its own
            // checks.
            return baseMapApi.operateMapView(context);
        }
        return findMscNativeMapView(context);
    }

    /**
     * Never returns null for a readable argument element. For example, if the arguments are the
     * JSON array [1,2], getAsJsonObject throws IllegalStateException, error 1201 "not JsonObject"
     * is reported, and the empty object from the line below is returned. The command then still
     * runs with no fields.
     */
    private JsonObject toJsonObject(MsiContext context) {
        JsonElement args = context.getArgs();
        // Pre-filled empty object that serves as the fallback result whenever the conversion below
        // throws.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject = args.getAsJsonObject();
        } catch (IllegalStateException e) {
            context.onError(1201, "not JsonObject");
        }
        return jsonObject;
    }

    /**
     * Adds arcs by passing the view's own arc collection together with action value 1. removeArc
     * passes the same collection with 3, so these values must stay in step with what operateArc
     * expects.
     */
    @Override
    @CheckEmbed
    public void addArc(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateArc(mapView, mapContext, mapView.getArcs(), args, 1);
        }
    }

    /**
     * Shares the generic operateDynamicMap entry with the other dynamic-map commands. The first
     * argument is the operation name that selects the branch inside the view.
     */
    @Override
    @CheckEmbed
    public void addDynamicMapGeoJSON(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("addDynamicMapGeoJSON", mapView, mapContext, args);
        }
    }

    /**
     * Same dynamic-map dispatch as addDynamicMapGeoJSON, distinguished only by the operation name
     * string.
     */
    @Override
    @CheckEmbed
    public void addDynamicMapResources(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("addDynamicMapResources", mapView, mapContext, args);
        }
    }

    /**
     * The view id is read from the context before lookup and passed along, so the view can tie the
     * flow line to the component that issued the command.
     */
    @Override
    @CheckEmbed
    public void addFlowLine(MsiContext context) {
        int viewId = context.getViewId();
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addFlowLine(mapView, mapContext, args, viewId);
        }
    }

    /**
     * Ground overlays go through one method with an action value: 1 here, 2 from
     * updateGroundOverlay and 3 from removeGroundOverlay, always on the view's own overlay
     * collection.
     */
    @Override
    @CheckEmbed
    public void addGroundOverlay(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateGroundOverlay(mapView, mapContext, mapView.getGroundOverlays(), args, 1);
        }
    }

    @Override
    @CheckEmbed
    public void addImageSource(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addImageSource(mapView, mapContext, args);
        }
    }

    /**
     * Unlike most commands, this one parses the arguments before resolving the view. With bad
     * arguments and a missing view, the "not JsonObject" error is reported before the lookup
     * error.
     */
    @Override
    @CheckEmbed
    public void addMapCircles(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMapCircles(mapView, args, mapContext);
        }
    }

    /**
     * Arguments are parsed before the view lookup, as in addMapCircles, which changes the order of
     * error reports only.
     */
    @Override
    @CheckEmbed
    public void addMapHeatOverlays(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMapHeatOverlays(mapView, args, mapContext);
        }
    }

    /**
     * Forwards to addMapPolyline, a separate path from addPolylines, which goes through
     * operatePolyline with an action value.
     */
    @Override
    @CheckEmbed
    public void addMapLines(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMapPolyline(mapView, args, mapContext);
        }
    }

    /**
     * Forwards to the same addMarkers call as the addMarkers command, so the two commands behave
     * identically here.
     */
    @Override
    @CheckEmbed
    public void addMapMarkers(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMarkers(mapView, args, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void addMapPolygons(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMapPolygons(mapView, args, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void addMapScreenLocationPoints(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMapScreenLocationPoints(mapView, mapContext, args);
        }
    }

    /**
     * Same forwarding as addMapMarkers, with arguments parsed before the view lookup.
     */
    @Override
    @CheckEmbed
    public void addMarkers(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addMarkers(mapView, args, mapContext);
        }
    }

    /**
     * Polylines use an action value on the view's polyline collection: 1 here, 2 from
     * updatePolylines and 3 from removePolylines.
     */
    @Override
    @CheckEmbed
    public void addPolylines(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operatePolyline(mapView, args, mapView.getPolyLines(), mapContext, 1);
        }
    }

    @Override
    @CheckEmbed
    public void addRipples(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addRipples(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void addUIButtonCollisions(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.addUIButtonCollisions(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void cameraForScreenRegion(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.cameraForScreenRegion(mapView, mapContext, args);
        }
    }

    /**
     * Argument order here is args before mapContext, unlike most calls, and it must match the view
     * method's signature.
     */
    @Override
    @CheckEmbed
    public void cancelCameraAnimation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.cancelCameraAnimation(mapView, args, mapContext);
        }
    }

    /**
     * Takes no arguments, so toJsonObject is skipped and no "not JsonObject" error can arise from
     * this command.
     */
    @Override
    @CheckEmbed
    public void clear(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.clear(mapView, mapContext);
        }
    }

    /**
     * Passes the raw MsiContext rather than an MsiMapContext wrapper, as do configWeather,
     * fitElement, getUserLocation and the indoor commands.
     */
    @Override
    @CheckEmbed
    public void closeWeather(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        if (mapView != null) {
            mapView.closeWeather(mapView, context);
        }
    }

    @Override
    @CheckEmbed
    public void configScale(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.configScale(mapView, mapContext, args);
        }
    }

    /**
     * No MsiMapContext is built. The view receives the original context and the parsed arguments.
     */
    @Override
    @CheckEmbed
    public void configWeather(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.configWeather(mapView, context, args);
        }
    }

    /**
     * Creation goes through the same operateDynamicMap dispatch as the other dynamic-map
     * operations, keyed by name.
     */
    @Override
    @CheckEmbed
    public void createDynamicMap(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("createDynamicMap", mapView, mapContext, args);
        }
    }

    /**
     * Creates a screen effect that destroyScreenEffect later removes through its own call, each
     * with the arguments parsed from the context.
     */
    @Override
    @CheckEmbed
    public void createScreenEffect(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.createScreenEffect(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void destroyScreenEffect(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.destroyScreenEffect(mapView, mapContext, args);
        }
    }

    /**
     * Forwards the parsed arguments and wrapped context to eraseTo on the resolved view.
     */
    @Override
    @CheckEmbed
    public void eraseTo(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.eraseTo(mapView, mapContext, args);
        }
    }

    /**
     * Script execution is another named branch of operateDynamicMap and gets no special handling
     * at this level.
     */
    @Override
    @CheckEmbed
    public void executeDynamicMapScript(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("executeDynamicMapScript", mapView, mapContext, args);
        }
    }

    /**
     * Receives the raw context, like the weather commands.
     */
    @Override
    @CheckEmbed
    public void fitElement(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.fitElement(mapView, context, args);
        }
    }

    /**
     * The single-point and batch variants below forward to separate view methods with the same
     * argument shape.
     */
    @Override
    @CheckEmbed
    public void fromScreenLocation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.fromScreenLocation(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void fromScreenLocations(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.fromScreenLocations(mapView, mapContext, args);
        }
    }

    /**
     * Forwards to getAllOverlay (singular), taking only the wrapped context.
     */
    @Override
    @CheckEmbed
    public void getAllOverlays(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getAllOverlay(mapView, mapContext);
        }
    }

    /**
     * Named dynamic-map operation, forwarded with parsed arguments like the others.
     */
    @Override
    @CheckEmbed
    public void getDynamicMapFeaturesAsync(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("getDynamicMapFeaturesAsync", mapView, mapContext, args);
        }
    }

    /**
     * Forwards to the same getMapOptions call as the getMapOptions command, so both commands
     * return the same data.
     */
    @Override
    @CheckEmbed
    public void getMTMapOptions(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getMapOptions(mapView, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void getMapCenterLocation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getMapCenterLocation(mapView, mapContext);
        }
    }

    /**
     * Identical forwarding to getMTMapOptions.
     */
    @Override
    @CheckEmbed
    public void getMapOptions(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getMapOptions(mapView, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void getMapRegion(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getMapRegion(mapView, mapContext);
        }
    }

    /**
     * The command name and the view method differ: this calls getRotate.
     */
    @Override
    @CheckEmbed
    public void getMapRotate(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getRotate(mapView, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void getMapScale(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getMapScale(mapView, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void getRichTextDimensions(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.getRichTextDimensions(mapView, mapContext, args);
        }
    }

    /**
     * Passes the raw context and the parsed arguments to the view.
     */
    @Override
    @CheckEmbed
    public void getUserLocation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.getUserLocation(mapView, context, args);
        }
    }

    /**
     * Arguments are parsed before the view lookup, as in the add-overlay commands above.
     */
    @Override
    @CheckEmbed
    public void includeMapPoints(MsiContext context) {
        JsonObject args = toJsonObject(context);
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.includeMapPoints(mapView, args, mapContext);
        }
    }

    /**
     * Forwards to queryIndoorState and takes no arguments.
     */
    @Override
    @CheckEmbed
    public void mapResumeEvent(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.queryIndoorState(mapView, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void meterPerPixel(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.meterPerPixel(mapView, context, args);
        }
    }

    /**
     * The view id is read after the argument parsing here, unlike addFlowLine, but the value
     * passed is the same.
     */
    @Override
    @CheckEmbed
    public void moveAlong(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        int viewId = context.getViewId();
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.moveAlong(mapView, mapContext, args, viewId);
        }
    }

    @Override
    @CheckEmbed
    public void moveToMapLocation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.moveToMapLocation(mapView, args, mapContext);
        }
    }

    /**
     * Receives the raw context rather than a wrapper.
     */
    @Override
    @CheckEmbed
    public void mtCameraForBounds(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.mtCameraForBounds(mapView, context, args);
        }
    }

    /**
     * The command name and the view method differ: this calls selectPoisOfIndoorId.
     */
    @Override
    @CheckEmbed
    public void mtSelectPoisOfIndoorId(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.selectPoisOfIndoorId(mapView, context, args);
        }
    }

    @Override
    public void pointsInRegion(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.toScreenRegion(mapView, context, args);
        }
    }

    @Override
    @CheckEmbed
    public void queryStableScreenPOIs(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.queryStableScreenPOIs(mapView, context, args);
        }
    }

    /**
     * Forwards the wrapped context and parsed arguments to refreshMarker on the view.
     */
    @Override
    @CheckEmbed
    public void refreshMarker(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.refreshMarker(mapView, mapContext, args);
        }
    }

    /**
     * The async and the Sync variant below differ here only in the operation name string handed to
     * operateDynamicMap.
     */
    @Override
    @CheckEmbed
    public void removeAllDynamicGeoJSON(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("removeAllDynamicGeoJSON", mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void removeAllDynamicGeoJSONSync(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("removeAllDynamicGeoJSONSync", mapView, mapContext, args);
        }
    }

    /**
     * Removal reuses operateArc with action value 3 on the same arc collection that addArc uses
     * with 1.
     */
    @Override
    @CheckEmbed
    public void removeArc(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateArc(mapView, mapContext, mapView.getArcs(), args, 3);
        }
    }

    @Override
    @CheckEmbed
    public void removeCircles(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removeCircles(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void removeDynamicMap(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("removeDynamicMap", mapView, mapContext, args);
        }
    }

    /**
     * The operation name sent is "removeFeatures", not the command name, so the name the view
     * matches on must stay "removeFeatures".
     */
    @Override
    @CheckEmbed
    public void removeDynamicMapFeatures(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("removeFeatures", mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void removeDynamicMapResources(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("removeDynamicMapResources", mapView, mapContext, args);
        }
    }

    /**
     * Uses action value 3 on the ground overlay collection.
     */
    @Override
    @CheckEmbed
    public void removeGroundOverlay(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateGroundOverlay(mapView, mapContext, mapView.getGroundOverlays(), args, 3);
        }
    }

    @Override
    @CheckEmbed
    public void removeHeatOverlays(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removeHeatOverlays(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void removeLines(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removeLines(mapView, mapContext, args);
        }
    }

    /**
     * Argument order is args before mapContext, matching removeMapMarkers on the view.
     */
    @Override
    @CheckEmbed
    public void removeMapMarkers(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removeMapMarkers(mapView, args, mapContext);
        }
    }

    /**
     * The command name and the view method differ: this calls removeScreenPoints.
     */
    @Override
    @CheckEmbed
    public void removeMapScreenLocationPoints(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removeScreenPoints(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void removePolygons(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removePolygons(mapView, mapContext, args);
        }
    }

    /**
     * Uses action value 3 on the polyline collection.
     */
    @Override
    @CheckEmbed
    public void removePolylines(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operatePolyline(mapView, args, mapView.getPolyLines(), mapContext, 3);
        }
    }

    @Override
    @CheckEmbed
    public void removeRipples(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.removeRipples(mapView, mapContext, args);
        }
    }

    /**
     * Resets with no arguments, the counterpart of setMaxFps, which parses them.
     */
    @Override
    @CheckEmbed
    public void resetMaxFps(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.resetMaxFps(mapView, mapContext);
        }
    }

    /**
     * Forwards with only the wrapped context.
     */
    @Override
    @CheckEmbed
    public void resume(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.resume(mapView, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void selectMarkers(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.selectMarkers(mapView, mapContext, args);
        }
    }

    /**
     * Standard template: the view, the wrapped context and the parsed arguments.
     */
    @Override
    @CheckEmbed
    public void setBoundary(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setBoundary(mapView, mapContext, args);
        }
    }

    /**
     * Forwards the parsed camera arguments to setCamera on the view.
     */
    @Override
    @CheckEmbed
    public void setCamera(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setCamera(mapView, mapContext, args);
        }
    }

    @Override
    public void setIndoorFloor(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.setIndoorFloor(mapView, context, args);
        }
    }

    @Override
    @CheckEmbed
    public void setIndoorFloorNumberWithID(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setIndoorFloorNumberWithID(mapView, mapContext, args);
        }
    }

    @Override
    public void setIndoorHighlightEnabled(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.setIndoorHighlightEnabled(mapView, context, args);
        }
    }

    @Override
    @CheckEmbed
    public void setIndoorHighlightPreference(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.setIndoorHighlightPreference(mapView, context, args);
        }
    }

    @Override
    public void setIndoorOverView(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.setIndoorOverView(mapView, context, args);
        }
    }

    /**
     * The command name and the view method differ: this calls setMapOptions.
     */
    @Override
    @CheckEmbed
    public void setMTMapOptions(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setMapOptions(mapView, mapContext, args);
        }
    }

    /**
     * The command name and the view method differ: this calls setCenterOffset with args before
     * mapContext.
     */
    @Override
    @CheckEmbed
    public void setMapCenterOffset(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setCenterOffset(mapView, args, mapContext);
        }
    }

    /**
     * The command name and the view method differ: this calls setLocMarkerIcon.
     */
    @Override
    @CheckEmbed
    public void setMapLocMarkerIcon(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setLocMarkerIcon(mapView, args, mapContext);
        }
    }

    @Override
    @CheckEmbed
    public void setMapStyle(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setMapStyle(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void setMapStyleColor(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setMapStyleColor(mapView, mapContext, args);
        }
    }

    /**
     * Wraps the context before parsing the arguments, so a bad argument error is still reported
     * after any lookup error.
     */
    @Override
    @CheckEmbed
    public void setMaxFps(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.setMaxFps(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void setRegion(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setRegion(mapView, mapContext, args);
        }
    }

    /**
     * Scale visibility and scale position are separate view calls, each with its own arguments.
     */
    @Override
    @CheckEmbed
    public void setScaleEnabled(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setScaleEnabled(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void setScalePosition(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setScalePosition(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void setSymbolScene(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setSymbolScene(mapView, mapContext, args);
        }
    }

    /**
     * Forwards the parsed arguments and wrapped context to the view.
     */
    @Override
    @CheckEmbed
    public void setVisibleIndoorPoiProperties(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.setVisibleIndoorPoiProperties(mapView, mapContext, args);
        }
    }

    /**
     * Passes the raw context rather than a wrapper.
     */
    @Override
    @CheckEmbed
    public void showFallbackFloor(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        if (mapView != null) {
            mapView.showFallbackFloor(mapView, context, args);
        }
    }

    /**
     * Stops the movement started by moveAlong, but without passing a view id.
     */
    @Override
    @CheckEmbed
    public void stopMoveAlong(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.stopMoveAlong(mapView, mapContext, args);
        }
    }

    /**
     * Takes no arguments, so only view resolution can report an error here.
     */
    @Override
    @CheckEmbed
    public void takeSnapshot(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.takeSnapshot(mapView, mapContext);
        }
    }

    /**
     * Single-point counterpart of toScreenLocations, forwarded in the same shape.
     */
    @Override
    @CheckEmbed
    public void toScreenLocation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.toScreenLocation(mapView, mapContext, args);
        }
    }

    @Override
    @CheckEmbed
    public void toScreenLocations(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.toScreenLocations(mapView, mapContext, args);
        }
    }

    /**
     * The marker arguments are read from the context's JSON through toJsonObject, and the view id
     * is read first, as in addFlowLine.
     */
    @Override
    @CheckEmbed
    public void translateMapMarker(MapParam apiParam, MsiContext context) {
        int viewId = context.getViewId();
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.translateMapMarker(mapView, mapContext, args, viewId);
        }
    }

    /**
     * The operation name sent is "updateFeatures", not the command name, so it must match what
     * operateDynamicMap expects.
     */
    @Override
    @CheckEmbed
    public void updateDynamicMapFeatures(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateDynamicMap("updateFeatures", mapView, mapContext, args);
        }
    }

    /**
     * Uses action value 2 on the ground overlay collection, between add (1) and remove (3).
     */
    @Override
    @CheckEmbed
    public void updateGroundOverlay(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operateGroundOverlay(mapView, mapContext, mapView.getGroundOverlays(), args, 2);
        }
    }

    /**
     * Takes no arguments and forwards only the wrapped context.
     */
    @Override
    @CheckEmbed
    public void updateLocation(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.updateLocation(mapView, mapContext);
        }
    }

    /**
     * Uses action value 2 on the polyline collection, shared with addPolylines (1) and
     * removePolylines (3).
     */
    @Override
    @CheckEmbed
    public void updatePolylines(MsiContext context) {
        MsiMapView mapView = operateMapView(context);
        JsonObject args = toJsonObject(context);
        MsiMapContext mapContext = new MsiMapContext(context);
        if (mapView != null) {
            mapView.operatePolyline(mapView, args, mapView.getPolyLines(), mapContext, 2);
        }
    }
}
