/*
 * Routes each front-end call on the map component to a map implementation. A call first looks for
 * the IMapApi that an MSC native map stored in MapApiStorage, under a key made from container
 * name, page id and view id. Failing that, a component view that is a bare MsiMapView is served by
 * a new RealMapApi. In any other case the call is recorded through ApiPattern and nothing answers
 * it yet. operateMapView gives the concrete MsiMapView or reports 1201. MapEventListener carries
 * map events back through the context that created the map.
 */
package com.meituan.msi.lib.map.api;

import android.text.TextUtils;
import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.ApiPattern;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.interfaces.IMapApi;
import com.meituan.msi.lib.map.view.map.MsiMapView;

/**
 * The map component's MSI API ("mapComponent"). Each API carries its IMapApi method's name. A
 * call goes to the IMapApi that the map view registered in MapApiStorage; before the view exists
 * it is queued as an ApiPattern and runs when the view registers. A map view that is itself the
 * component view (no MSC native delegate) is served by a RealMapApi that looks it up here.
 */
public class BaseMapApi implements IMsiApi {

    /**
     * Sends the map view's events to the front end through the context that created the view.
     */
    public static class MapEventListener {
        /**
         * The context of the call that created the map; every event goes out through it.
         */
        private final MsiContext msiContext;

        public MapEventListener(MsiContext msiContext) {
            this.msiContext = msiContext;
        }

        public void dispatchEvent(String eventName, Object data) {
            // With a null context, events are dropped without any error.
            if (msiContext != null) {
                msiContext.dispatchEvent(eventName, data);
            }
        }
    }

    /**
     * The map view of the call's component view: an MSC native map's delegate or the map view
     * itself. Errors are reported with 1201 and give null.
     */
    public MsiMapView operateMapView(MsiContext context) {
        // The component view found for this call, which may be a delegate, a map or something
        // else.
        View view = context.findView();
        MsiMapView mapView = null;
        // The delegate is checked first, so a delegate's inner map is used rather than the view
        // itself.
        if (view instanceof MscNativeMapDelegate) {
            mapView = ((MscNativeMapDelegate) view).getMapView();
        } else if (view instanceof MsiMapView) {
            mapView = (MsiMapView) view;
        }
        // A view of any other type, or a delegate without a map, ends here.
        if (mapView == null) {
            context.onError(1201, RealMapApi.VIEW_NOT_FOUND);
            return null;
        }
        // Both failures use code 1201, so only the message tells a missing map from a released
        // one.
        if (mapView.isDestroy()) {
            context.onError(1201, "map has released");
            return null;
        }
        return mapView;
    }

    /**
     * The map API that the call's MSC native map view registered (the key MscNativeMapDelegate
     * writes), or null.
     */
    private IMapApi registeredMapApi(MsiContext context) {
        // Container info may be null, and the key is then built with a null name.
        ContainerInfo containerInfo = context.getContainerInfo();
        // The view id goes into the key as the hashCode of its string form, or as -1 when that
        // string is empty. For example, view id 5 becomes "5".hashCode(), which is 53.
        String viewId = String.valueOf(context.getViewId());
        String key = MapApiStorage.generateKey(containerInfo == null ? null : containerInfo.name, true,
                context.getPageId(), TextUtils.isEmpty(viewId) ? -1 : viewId.hashCode());
        // Null when no map has stored an API under this key yet.
        return MapApiStorage.getInstance().mapApiSparseArray.get(key);
    }

    /**
     * The map API of the call's view, or null when the call was queued until the view registers.
     */
    private IMapApi mapApi(String apiName, MsiContext context) {
        // A registered API wins even when the view is also a bare MsiMapView.
        IMapApi api = registeredMapApi(context);
        if (api != null) {
            return api;
        }
        // An MSC native map registers its API once the map is ready; until then calls wait.
        if (context.findView() instanceof MsiMapView) {
            // A new RealMapApi is made on each call; it holds this API object so it can use
            // operateMapView.
            return new RealMapApi(this);
        }
        // The call is recorded under apiName, and null tells the caller not to forward it now.
        ApiPattern.prepareApiPattern(apiName, context);
        return null;
    }

    /**
     * All single-context methods below share this routing. Each method's name string must match
     * its IMapApi call, because it is the name a queued call is recorded under.
     */
    @MsiApiMethod(name = "addArc", onUiThread = true)
    public void addArc(MsiContext context) {
        IMapApi api = mapApi("addArc", context);
        if (api != null) {
            api.addArc(context);
        }
    }

    /**
     * Recorded as "addDynamicMapGeoJSON" when no API is ready and the view is not a bare map.
     */
    @MsiApiMethod(name = "addDynamicMapGeoJSON", onUiThread = true)
    public void addDynamicMapGeoJSON(MsiContext context) {
        IMapApi api = mapApi("addDynamicMapGeoJSON", context);
        if (api != null) {
            api.addDynamicMapGeoJSON(context);
        }
    }

    /**
     * Forwarded with the same MsiContext the front end called with.
     */
    @MsiApiMethod(name = "addDynamicMapResources", onUiThread = true)
    public void addDynamicMapResources(MsiContext context) {
        IMapApi api = mapApi("addDynamicMapResources", context);
        if (api != null) {
            api.addDynamicMapResources(context);
        }
    }

    /**
     * A null API means mapApi already queued the call, so nothing is answered here.
     */
    @MsiApiMethod(name = "addFlowLine", onUiThread = true)
    public void addFlowLine(MsiContext context) {
        IMapApi api = mapApi("addFlowLine", context);
        if (api != null) {
            api.addFlowLine(context);
        }
    }

    /**
     * Takes no parameters of its own; the IMapApi reads them from the context.
     */
    @MsiApiMethod(name = "addGroundOverlay", onUiThread = true)
    public void addGroundOverlay(MsiContext context) {
        IMapApi api = mapApi("addGroundOverlay", context);
        if (api != null) {
            api.addGroundOverlay(context);
        }
    }

    /**
     * Same routing as addArc, under the name "addImageSource".
     */
    @MsiApiMethod(name = "addImageSource", onUiThread = true)
    public void addImageSource(MsiContext context) {
        IMapApi api = mapApi("addImageSource", context);
        if (api != null) {
            api.addImageSource(context);
        }
    }

    /**
     * With a bare MsiMapView, a fresh RealMapApi handles this call.
     */
    @MsiApiMethod(name = "addMapCircles", onUiThread = true)
    public void addMapCircles(MsiContext context) {
        IMapApi api = mapApi("addMapCircles", context);
        if (api != null) {
            api.addMapCircles(context);
        }
    }

    /**
     * Recorded as "addMapHeatOverlays" while no map API is available.
     */
    @MsiApiMethod(name = "addMapHeatOverlays", onUiThread = true)
    public void addMapHeatOverlays(MsiContext context) {
        IMapApi api = mapApi("addMapHeatOverlays", context);
        if (api != null) {
            api.addMapHeatOverlays(context);
        }
    }

    /**
     * If the name string drifted from the IMapApi method, a queued call would be stored under
     * another API's name.
     */
    @MsiApiMethod(name = "addMapLines", onUiThread = true)
    public void addMapLines(MsiContext context) {
        IMapApi api = mapApi("addMapLines", context);
        if (api != null) {
            api.addMapLines(context);
        }
    }

    /**
     * The registered API is used whenever its key matches this call's page and view.
     */
    @MsiApiMethod(name = "addMapMarkers", onUiThread = true)
    public void addMapMarkers(MsiContext context) {
        IMapApi api = mapApi("addMapMarkers", context);
        if (api != null) {
            api.addMapMarkers(context);
        }
    }

    /**
     * Routed like the others; no checks happen before mapApi.
     */
    @MsiApiMethod(name = "addMapPolygons", onUiThread = true)
    public void addMapPolygons(MsiContext context) {
        IMapApi api = mapApi("addMapPolygons", context);
        if (api != null) {
            api.addMapPolygons(context);
        }
    }

    /**
     * Queued under "addMapScreenLocationPoints" when neither path applies.
     */
    @MsiApiMethod(name = "addMapScreenLocationPoints", onUiThread = true)
    public void addMapScreenLocationPoints(MsiContext context) {
        IMapApi api = mapApi("addMapScreenLocationPoints", context);
        if (api != null) {
            api.addMapScreenLocationPoints(context);
        }
    }

    /**
     * Forwarded only when mapApi returns an API.
     */
    @MsiApiMethod(name = "addMarkers", onUiThread = true)
    public void addMarkers(MsiContext context) {
        IMapApi api = mapApi("addMarkers", context);
        if (api != null) {
            api.addMarkers(context);
        }
    }

    /**
     * Same three-way routing: registered API, then RealMapApi, then the queue.
     */
    @MsiApiMethod(name = "addPolylines", onUiThread = true)
    public void addPolylines(MsiContext context) {
        IMapApi api = mapApi("addPolylines", context);
        if (api != null) {
            api.addPolylines(context);
        }
    }

    /**
     * Recorded as "addRipples" before any map API exists.
     */
    @MsiApiMethod(name = "addRipples", onUiThread = true)
    public void addRipples(MsiContext context) {
        IMapApi api = mapApi("addRipples", context);
        if (api != null) {
            api.addRipples(context);
        }
    }

    /**
     * The context is passed on unchanged, with its view and page ids.
     */
    @MsiApiMethod(name = "addUIButtonCollisions", onUiThread = true)
    public void addUIButtonCollisions(MsiContext context) {
        IMapApi api = mapApi("addUIButtonCollisions", context);
        if (api != null) {
            api.addUIButtonCollisions(context);
        }
    }

    /**
     * Routed like addArc; any result comes from the chosen IMapApi.
     */
    @MsiApiMethod(name = "cameraForScreenRegion", onUiThread = true)
    public void cameraForScreenRegion(MsiContext context) {
        IMapApi api = mapApi("cameraForScreenRegion", context);
        if (api != null) {
            api.cameraForScreenRegion(context);
        }
    }

    /**
     * Queued as "cancelCameraAnimation" when no API is ready yet.
     */
    @MsiApiMethod(name = "cancelCameraAnimation", onUiThread = true)
    public void cancelCameraAnimation(MsiContext context) {
        IMapApi api = mapApi("cancelCameraAnimation", context);
        if (api != null) {
            api.cancelCameraAnimation(context);
        }
    }

    /**
     * Follows the common routing, queuing as "clear" if needed.
     */
    @MsiApiMethod(name = "clear", onUiThread = true)
    public void clear(MsiContext context) {
        IMapApi api = mapApi("clear", context);
        if (api != null) {
            api.clear(context);
        }
    }

    /**
     * The registered API for this view takes the call when present.
     */
    @MsiApiMethod(name = "closeWeather", onUiThread = true)
    public void closeWeather(MsiContext context) {
        IMapApi api = mapApi("closeWeather", context);
        if (api != null) {
            api.closeWeather(context);
        }
    }

    /**
     * Queued under "configScale" if the map has not registered yet.
     */
    @MsiApiMethod(name = "configScale", onUiThread = true)
    public void configScale(MsiContext context) {
        IMapApi api = mapApi("configScale", context);
        if (api != null) {
            api.configScale(context);
        }
    }

    /**
     * Uses the same lookup key as every other call on this view.
     */
    @MsiApiMethod(name = "configWeather", onUiThread = true)
    public void configWeather(MsiContext context) {
        IMapApi api = mapApi("configWeather", context);
        if (api != null) {
            api.configWeather(context);
        }
    }

    /**
     * Follows the common routing, queued as "createDynamicMap" when nothing is ready.
     */
    @MsiApiMethod(name = "createDynamicMap", onUiThread = true)
    public void createDynamicMap(MsiContext context) {
        IMapApi api = mapApi("createDynamicMap", context);
        if (api != null) {
            api.createDynamicMap(context);
        }
    }

    /**
     * Forwarded unchanged when mapApi finds or makes an API.
     */
    @MsiApiMethod(name = "createScreenEffect", onUiThread = true)
    public void createScreenEffect(MsiContext context) {
        IMapApi api = mapApi("createScreenEffect", context);
        if (api != null) {
            api.createScreenEffect(context);
        }
    }

    /**
     * Recorded as "destroyScreenEffect" while waiting for the map.
     */
    @MsiApiMethod(name = "destroyScreenEffect", onUiThread = true)
    public void destroyScreenEffect(MsiContext context) {
        IMapApi api = mapApi("destroyScreenEffect", context);
        if (api != null) {
            api.destroyScreenEffect(context);
        }
    }

    /**
     * Same routing; a null API means the call is already queued.
     */
    @MsiApiMethod(name = "eraseTo", onUiThread = true)
    public void eraseTo(MsiContext context) {
        IMapApi api = mapApi("eraseTo", context);
        if (api != null) {
            api.eraseTo(context);
        }
    }

    /**
     * Queued under "executeDynamicMapScript" before any API exists.
     */
    @MsiApiMethod(name = "executeDynamicMapScript", onUiThread = true)
    public void executeDynamicMapScript(MsiContext context) {
        IMapApi api = mapApi("executeDynamicMapScript", context);
        if (api != null) {
            api.executeDynamicMapScript(context);
        }
    }

    /**
     * Forwarded with the caller's context to the chosen IMapApi.
     */
    @MsiApiMethod(name = "fitElement", onUiThread = true)
    public void fitElement(MsiContext context) {
        IMapApi api = mapApi("fitElement", context);
        if (api != null) {
            api.fitElement(context);
        }
    }

    /**
     * Routed like the rest, under the name "fromScreenLocation".
     */
    @MsiApiMethod(name = "fromScreenLocation", onUiThread = true)
    public void fromScreenLocation(MsiContext context) {
        IMapApi api = mapApi("fromScreenLocation", context);
        if (api != null) {
            api.fromScreenLocation(context);
        }
    }

    /**
     * The plural form has its own name and its own queue entry.
     */
    @MsiApiMethod(name = "fromScreenLocations", onUiThread = true)
    public void fromScreenLocations(MsiContext context) {
        IMapApi api = mapApi("fromScreenLocations", context);
        if (api != null) {
            api.fromScreenLocations(context);
        }
    }

    /**
     * Query calls use the same routing as changes and may be queued too.
     */
    @MsiApiMethod(name = "getAllOverlays", onUiThread = true)
    public void getAllOverlays(MsiContext context) {
        IMapApi api = mapApi("getAllOverlays", context);
        if (api != null) {
            api.getAllOverlays(context);
        }
    }

    /**
     * Recorded as "getDynamicMapFeaturesAsync" if the map is not ready.
     */
    @MsiApiMethod(name = "getDynamicMapFeaturesAsync", onUiThread = true)
    public void getDynamicMapFeaturesAsync(MsiContext context) {
        IMapApi api = mapApi("getDynamicMapFeaturesAsync", context);
        if (api != null) {
            api.getDynamicMapFeaturesAsync(context);
        }
    }

    /**
     * Same routing, queued under "getMTMapOptions".
     */
    @MsiApiMethod(name = "getMTMapOptions", onUiThread = true)
    public void getMTMapOptions(MsiContext context) {
        IMapApi api = mapApi("getMTMapOptions", context);
        if (api != null) {
            api.getMTMapOptions(context);
        }
    }

    /**
     * Forwarded when an API is found or made; otherwise queued.
     */
    @MsiApiMethod(name = "getMapCenterLocation", onUiThread = true)
    public void getMapCenterLocation(MsiContext context) {
        IMapApi api = mapApi("getMapCenterLocation", context);
        if (api != null) {
            api.getMapCenterLocation(context);
        }
    }

    /**
     * Distinct from getMTMapOptions, with its own name and IMapApi method.
     */
    @MsiApiMethod(name = "getMapOptions", onUiThread = true)
    public void getMapOptions(MsiContext context) {
        IMapApi api = mapApi("getMapOptions", context);
        if (api != null) {
            api.getMapOptions(context);
        }
    }

    /**
     * Queued as "getMapRegion" until an API is available.
     */
    @MsiApiMethod(name = "getMapRegion", onUiThread = true)
    public void getMapRegion(MsiContext context) {
        IMapApi api = mapApi("getMapRegion", context);
        if (api != null) {
            api.getMapRegion(context);
        }
    }

    /**
     * Same routing, with nothing answered while queued.
     */
    @MsiApiMethod(name = "getMapRotate", onUiThread = true)
    public void getMapRotate(MsiContext context) {
        IMapApi api = mapApi("getMapRotate", context);
        if (api != null) {
            api.getMapRotate(context);
        }
    }

    /**
     * Recorded as "getMapScale" when neither lookup succeeds.
     */
    @MsiApiMethod(name = "getMapScale", onUiThread = true)
    public void getMapScale(MsiContext context) {
        IMapApi api = mapApi("getMapScale", context);
        if (api != null) {
            api.getMapScale(context);
        }
    }

    /**
     * Routed like the others, under "getRichTextDimensions".
     */
    @MsiApiMethod(name = "getRichTextDimensions", onUiThread = true)
    public void getRichTextDimensions(MsiContext context) {
        IMapApi api = mapApi("getRichTextDimensions", context);
        if (api != null) {
            api.getRichTextDimensions(context);
        }
    }

    /**
     * Goes to the map API like every call here.
     */
    @MsiApiMethod(name = "getUserLocation", onUiThread = true)
    public void getUserLocation(MsiContext context) {
        IMapApi api = mapApi("getUserLocation", context);
        if (api != null) {
            api.getUserLocation(context);
        }
    }

    /**
     * Queued under "includeMapPoints" when needed.
     */
    @MsiApiMethod(name = "includeMapPoints", onUiThread = true)
    public void includeMapPoints(MsiContext context) {
        IMapApi api = mapApi("includeMapPoints", context);
        if (api != null) {
            api.includeMapPoints(context);
        }
    }

    /**
     * Routed and queued like any other call, under "mapResumeEvent".
     */
    @MsiApiMethod(name = "mapResumeEvent", onUiThread = true)
    public void mapResumeEvent(MsiContext context) {
        IMapApi api = mapApi("mapResumeEvent", context);
        if (api != null) {
            api.mapResumeEvent(context);
        }
    }

    /**
     * Same routing, under the name "meterPerPixel".
     */
    @MsiApiMethod(name = "meterPerPixel", onUiThread = true)
    public void meterPerPixel(MsiContext context) {
        IMapApi api = mapApi("meterPerPixel", context);
        if (api != null) {
            api.meterPerPixel(context);
        }
    }

    /**
     * Queued as "moveAlong" until the map registers its API.
     */
    @MsiApiMethod(name = "moveAlong", onUiThread = true)
    public void moveAlong(MsiContext context) {
        IMapApi api = mapApi("moveAlong", context);
        if (api != null) {
            api.moveAlong(context);
        }
    }

    /**
     * Forwarded with the caller's context when an API is at hand.
     */
    @MsiApiMethod(name = "moveToMapLocation", onUiThread = true)
    public void moveToMapLocation(MsiContext context) {
        IMapApi api = mapApi("moveToMapLocation", context);
        if (api != null) {
            api.moveToMapLocation(context);
        }
    }

    /**
     * Same routing, recorded as "mtCameraForBounds" when queued.
     */
    @MsiApiMethod(name = "mtCameraForBounds", onUiThread = true)
    public void mtCameraForBounds(MsiContext context) {
        IMapApi api = mapApi("mtCameraForBounds", context);
        if (api != null) {
            api.mtCameraForBounds(context);
        }
    }

    /**
     * Queued under "mtSelectPoisOfIndoorId" if no API exists yet.
     */
    @MsiApiMethod(name = "mtSelectPoisOfIndoorId", onUiThread = true)
    public void mtSelectPoisOfIndoorId(MsiContext context) {
        IMapApi api = mapApi("mtSelectPoisOfIndoorId", context);
        if (api != null) {
            api.mtSelectPoisOfIndoorId(context);
        }
    }

    /**
     * Routed like addArc, under "pointsInRegion".
     */
    @MsiApiMethod(name = "pointsInRegion", onUiThread = true)
    public void pointsInRegion(MsiContext context) {
        IMapApi api = mapApi("pointsInRegion", context);
        if (api != null) {
            api.pointsInRegion(context);
        }
    }

    /**
     * Recorded as "queryStableScreenPOIs" while the map is not ready.
     */
    @MsiApiMethod(name = "queryStableScreenPOIs", onUiThread = true)
    public void queryStableScreenPOIs(MsiContext context) {
        IMapApi api = mapApi("queryStableScreenPOIs", context);
        if (api != null) {
            api.queryStableScreenPOIs(context);
        }
    }

    /**
     * Same routing, under the name "refreshMarker".
     */
    @MsiApiMethod(name = "refreshMarker", onUiThread = true)
    public void refreshMarker(MsiContext context) {
        IMapApi api = mapApi("refreshMarker", context);
        if (api != null) {
            api.refreshMarker(context);
        }
    }

    /**
     * Queued under "removeAllDynamicGeoJSON" when needed.
     */
    @MsiApiMethod(name = "removeAllDynamicGeoJSON", onUiThread = true)
    public void removeAllDynamicGeoJSON(MsiContext context) {
        IMapApi api = mapApi("removeAllDynamicGeoJSON", context);
        if (api != null) {
            api.removeAllDynamicGeoJSON(context);
        }
    }

    /**
     * Despite its name, this call follows the same routing and may be queued like any other.
     */
    @MsiApiMethod(name = "removeAllDynamicGeoJSONSync", onUiThread = true)
    public void removeAllDynamicGeoJSONSync(MsiContext context) {
        IMapApi api = mapApi("removeAllDynamicGeoJSONSync", context);
        if (api != null) {
            api.removeAllDynamicGeoJSONSync(context);
        }
    }

    /**
     * Routed like addArc, queued as "removeArc".
     */
    @MsiApiMethod(name = "removeArc", onUiThread = true)
    public void removeArc(MsiContext context) {
        IMapApi api = mapApi("removeArc", context);
        if (api != null) {
            api.removeArc(context);
        }
    }

    /**
     * Same routing, under the name "removeCircles".
     */
    @MsiApiMethod(name = "removeCircles", onUiThread = true)
    public void removeCircles(MsiContext context) {
        IMapApi api = mapApi("removeCircles", context);
        if (api != null) {
            api.removeCircles(context);
        }
    }

    /**
     * Recorded as "removeDynamicMap" before an API is found.
     */
    @MsiApiMethod(name = "removeDynamicMap", onUiThread = true)
    public void removeDynamicMap(MsiContext context) {
        IMapApi api = mapApi("removeDynamicMap", context);
        if (api != null) {
            api.removeDynamicMap(context);
        }
    }

    /**
     * Forwarded when an API is present; otherwise queued.
     */
    @MsiApiMethod(name = "removeDynamicMapFeatures", onUiThread = true)
    public void removeDynamicMapFeatures(MsiContext context) {
        IMapApi api = mapApi("removeDynamicMapFeatures", context);
        if (api != null) {
            api.removeDynamicMapFeatures(context);
        }
    }

    /**
     * Queued under "removeDynamicMapResources" if needed.
     */
    @MsiApiMethod(name = "removeDynamicMapResources", onUiThread = true)
    public void removeDynamicMapResources(MsiContext context) {
        IMapApi api = mapApi("removeDynamicMapResources", context);
        if (api != null) {
            api.removeDynamicMapResources(context);
        }
    }

    /**
     * Routed like the other calls, under "removeGroundOverlay".
     */
    @MsiApiMethod(name = "removeGroundOverlay", onUiThread = true)
    public void removeGroundOverlay(MsiContext context) {
        IMapApi api = mapApi("removeGroundOverlay", context);
        if (api != null) {
            api.removeGroundOverlay(context);
        }
    }

    /**
     * Same routing, recorded as "removeHeatOverlays".
     */
    @MsiApiMethod(name = "removeHeatOverlays", onUiThread = true)
    public void removeHeatOverlays(MsiContext context) {
        IMapApi api = mapApi("removeHeatOverlays", context);
        if (api != null) {
            api.removeHeatOverlays(context);
        }
    }

    /**
     * Queued as "removeLines" until an API exists.
     */
    @MsiApiMethod(name = "removeLines", onUiThread = true)
    public void removeLines(MsiContext context) {
        IMapApi api = mapApi("removeLines", context);
        if (api != null) {
            api.removeLines(context);
        }
    }

    /**
     * Same routing, under "removeMapMarkers".
     */
    @MsiApiMethod(name = "removeMapMarkers", onUiThread = true)
    public void removeMapMarkers(MsiContext context) {
        IMapApi api = mapApi("removeMapMarkers", context);
        if (api != null) {
            api.removeMapMarkers(context);
        }
    }

    /**
     * Recorded as "removeMapScreenLocationPoints" when queued.
     */
    @MsiApiMethod(name = "removeMapScreenLocationPoints", onUiThread = true)
    public void removeMapScreenLocationPoints(MsiContext context) {
        IMapApi api = mapApi("removeMapScreenLocationPoints", context);
        if (api != null) {
            api.removeMapScreenLocationPoints(context);
        }
    }

    /**
     * Routed like the others, under "removePolygons".
     */
    @MsiApiMethod(name = "removePolygons", onUiThread = true)
    public void removePolygons(MsiContext context) {
        IMapApi api = mapApi("removePolygons", context);
        if (api != null) {
            api.removePolygons(context);
        }
    }

    /**
     * Queued under "removePolylines" when needed.
     */
    @MsiApiMethod(name = "removePolylines", onUiThread = true)
    public void removePolylines(MsiContext context) {
        IMapApi api = mapApi("removePolylines", context);
        if (api != null) {
            api.removePolylines(context);
        }
    }

    /**
     * Same routing, recorded as "removeRipples".
     */
    @MsiApiMethod(name = "removeRipples", onUiThread = true)
    public void removeRipples(MsiContext context) {
        IMapApi api = mapApi("removeRipples", context);
        if (api != null) {
            api.removeRipples(context);
        }
    }

    /**
     * Forwarded to the chosen API, or queued as "resetMaxFps".
     */
    @MsiApiMethod(name = "resetMaxFps", onUiThread = true)
    public void resetMaxFps(MsiContext context) {
        IMapApi api = mapApi("resetMaxFps", context);
        if (api != null) {
            api.resetMaxFps(context);
        }
    }

    /**
     * Same routing as every call here, under "resume".
     */
    @MsiApiMethod(name = "resume", onUiThread = true)
    public void resume(MsiContext context) {
        IMapApi api = mapApi("resume", context);
        if (api != null) {
            api.resume(context);
        }
    }

    /**
     * Queued as "selectMarkers" until the map has registered.
     */
    @MsiApiMethod(name = "selectMarkers", onUiThread = true)
    public void selectMarkers(MsiContext context) {
        IMapApi api = mapApi("selectMarkers", context);
        if (api != null) {
            api.selectMarkers(context);
        }
    }

    /**
     * Routed like the others, under "setBoundary".
     */
    @MsiApiMethod(name = "setBoundary", onUiThread = true)
    public void setBoundary(MsiContext context) {
        IMapApi api = mapApi("setBoundary", context);
        if (api != null) {
            api.setBoundary(context);
        }
    }

    /**
     * Same routing; a queued call gets no immediate answer.
     */
    @MsiApiMethod(name = "setCamera", onUiThread = true)
    public void setCamera(MsiContext context) {
        IMapApi api = mapApi("setCamera", context);
        if (api != null) {
            api.setCamera(context);
        }
    }

    /**
     * Recorded as "setIndoorFloor" when nothing is ready.
     */
    @MsiApiMethod(name = "setIndoorFloor", onUiThread = true)
    public void setIndoorFloor(MsiContext context) {
        IMapApi api = mapApi("setIndoorFloor", context);
        if (api != null) {
            api.setIndoorFloor(context);
        }
    }

    /**
     * Same routing, under "setIndoorFloorNumberWithID".
     */
    @MsiApiMethod(name = "setIndoorFloorNumberWithID", onUiThread = true)
    public void setIndoorFloorNumberWithID(MsiContext context) {
        IMapApi api = mapApi("setIndoorFloorNumberWithID", context);
        if (api != null) {
            api.setIndoorFloorNumberWithID(context);
        }
    }

    /**
     * Queued under "setIndoorHighlightEnabled" if needed.
     */
    @MsiApiMethod(name = "setIndoorHighlightEnabled", onUiThread = true)
    public void setIndoorHighlightEnabled(MsiContext context) {
        IMapApi api = mapApi("setIndoorHighlightEnabled", context);
        if (api != null) {
            api.setIndoorHighlightEnabled(context);
        }
    }

    /**
     * Routed like the rest, under "setIndoorHighlightPreference".
     */
    @MsiApiMethod(name = "setIndoorHighlightPreference", onUiThread = true)
    public void setIndoorHighlightPreference(MsiContext context) {
        IMapApi api = mapApi("setIndoorHighlightPreference", context);
        if (api != null) {
            api.setIndoorHighlightPreference(context);
        }
    }

    /**
     * Same routing, recorded as "setIndoorOverView".
     */
    @MsiApiMethod(name = "setIndoorOverView", onUiThread = true)
    public void setIndoorOverView(MsiContext context) {
        IMapApi api = mapApi("setIndoorOverView", context);
        if (api != null) {
            api.setIndoorOverView(context);
        }
    }

    /**
     * Queued as "setMTMapOptions" until an API exists.
     */
    @MsiApiMethod(name = "setMTMapOptions", onUiThread = true)
    public void setMTMapOptions(MsiContext context) {
        IMapApi api = mapApi("setMTMapOptions", context);
        if (api != null) {
            api.setMTMapOptions(context);
        }
    }

    /**
     * Forwarded with the caller's context, or queued.
     */
    @MsiApiMethod(name = "setMapCenterOffset", onUiThread = true)
    public void setMapCenterOffset(MsiContext context) {
        IMapApi api = mapApi("setMapCenterOffset", context);
        if (api != null) {
            api.setMapCenterOffset(context);
        }
    }

    /**
     * Same routing, under "setMapLocMarkerIcon".
     */
    @MsiApiMethod(name = "setMapLocMarkerIcon", onUiThread = true)
    public void setMapLocMarkerIcon(MsiContext context) {
        IMapApi api = mapApi("setMapLocMarkerIcon", context);
        if (api != null) {
            api.setMapLocMarkerIcon(context);
        }
    }

    /**
     * Recorded as "setMapStyle" when queued.
     */
    @MsiApiMethod(name = "setMapStyle", onUiThread = true)
    public void setMapStyle(MsiContext context) {
        IMapApi api = mapApi("setMapStyle", context);
        if (api != null) {
            api.setMapStyle(context);
        }
    }

    /**
     * Routed like the others, under "setMapStyleColor".
     */
    @MsiApiMethod(name = "setMapStyleColor", onUiThread = true)
    public void setMapStyleColor(MsiContext context) {
        IMapApi api = mapApi("setMapStyleColor", context);
        if (api != null) {
            api.setMapStyleColor(context);
        }
    }

    /**
     * Same routing, queued as "setMaxFps".
     */
    @MsiApiMethod(name = "setMaxFps", onUiThread = true)
    public void setMaxFps(MsiContext context) {
        IMapApi api = mapApi("setMaxFps", context);
        if (api != null) {
            api.setMaxFps(context);
        }
    }

    /**
     * Queued under "setRegion" when no API is found.
     */
    @MsiApiMethod(name = "setRegion", onUiThread = true)
    public void setRegion(MsiContext context) {
        IMapApi api = mapApi("setRegion", context);
        if (api != null) {
            api.setRegion(context);
        }
    }

    /**
     * Same routing, under "setScaleEnabled".
     */
    @MsiApiMethod(name = "setScaleEnabled", onUiThread = true)
    public void setScaleEnabled(MsiContext context) {
        IMapApi api = mapApi("setScaleEnabled", context);
        if (api != null) {
            api.setScaleEnabled(context);
        }
    }

    /**
     * Recorded as "setScalePosition" while the map is not ready.
     */
    @MsiApiMethod(name = "setScalePosition", onUiThread = true)
    public void setScalePosition(MsiContext context) {
        IMapApi api = mapApi("setScalePosition", context);
        if (api != null) {
            api.setScalePosition(context);
        }
    }

    /**
     * Routed like the others, under "setSymbolScene".
     */
    @MsiApiMethod(name = "setSymbolScene", onUiThread = true)
    public void setSymbolScene(MsiContext context) {
        IMapApi api = mapApi("setSymbolScene", context);
        if (api != null) {
            api.setSymbolScene(context);
        }
    }

    /**
     * Queued under "setVisibleIndoorPoiProperties" when needed.
     */
    @MsiApiMethod(name = "setVisibleIndoorPoiProperties", onUiThread = true)
    public void setVisibleIndoorPoiProperties(MsiContext context) {
        IMapApi api = mapApi("setVisibleIndoorPoiProperties", context);
        if (api != null) {
            api.setVisibleIndoorPoiProperties(context);
        }
    }

    /**
     * Same routing, recorded as "showFallbackFloor".
     */
    @MsiApiMethod(name = "showFallbackFloor", onUiThread = true)
    public void showFallbackFloor(MsiContext context) {
        IMapApi api = mapApi("showFallbackFloor", context);
        if (api != null) {
            api.showFallbackFloor(context);
        }
    }

    /**
     * Queued as "stopMoveAlong" until an API exists.
     */
    @MsiApiMethod(name = "stopMoveAlong", onUiThread = true)
    public void stopMoveAlong(MsiContext context) {
        IMapApi api = mapApi("stopMoveAlong", context);
        if (api != null) {
            api.stopMoveAlong(context);
        }
    }

    /**
     * Same routing, under "takeSnapshot".
     */
    @MsiApiMethod(name = "takeSnapshot", onUiThread = true)
    public void takeSnapshot(MsiContext context) {
        IMapApi api = mapApi("takeSnapshot", context);
        if (api != null) {
            api.takeSnapshot(context);
        }
    }

    /**
     * Routed like the others, under "toScreenLocation".
     */
    @MsiApiMethod(name = "toScreenLocation", onUiThread = true)
    public void toScreenLocation(MsiContext context) {
        IMapApi api = mapApi("toScreenLocation", context);
        if (api != null) {
            api.toScreenLocation(context);
        }
    }

    /**
     * The plural form has its own name and its own queue entry.
     */
    @MsiApiMethod(name = "toScreenLocations", onUiThread = true)
    public void toScreenLocations(MsiContext context) {
        IMapApi api = mapApi("toScreenLocations", context);
        if (api != null) {
            api.toScreenLocations(context);
        }
    }

    /**
     * Unlike the other calls, this one is never queued and never checks whether the view is a bare
     * MsiMapView. Without a registered API it always gets a new RealMapApi, along with the parsed
     * MapParam.
     */
    @MsiApiMethod(name = "translateMapMarker", onUiThread = true)
    public void translateMapMarker(MapParam apiParam, MsiContext context) {
        // Only single-context methods can be queued, so without a registered API this one looks
        // the view up at once.
        IMapApi api = registeredMapApi(context);
        (api != null ? api : new RealMapApi(this)).translateMapMarker(apiParam, context);
    }

    /**
     * Common routing resumes here; queued as "updateDynamicMapFeatures".
     */
    @MsiApiMethod(name = "updateDynamicMapFeatures", onUiThread = true)
    public void updateDynamicMapFeatures(MsiContext context) {
        IMapApi api = mapApi("updateDynamicMapFeatures", context);
        if (api != null) {
            api.updateDynamicMapFeatures(context);
        }
    }

    /**
     * Same routing, under "updateGroundOverlay".
     */
    @MsiApiMethod(name = "updateGroundOverlay", onUiThread = true)
    public void updateGroundOverlay(MsiContext context) {
        IMapApi api = mapApi("updateGroundOverlay", context);
        if (api != null) {
            api.updateGroundOverlay(context);
        }
    }

    /**
     * Recorded as "updateLocation" when no API is found.
     */
    @MsiApiMethod(name = "updateLocation", onUiThread = true)
    public void updateLocation(MsiContext context) {
        IMapApi api = mapApi("updateLocation", context);
        if (api != null) {
            api.updateLocation(context);
        }
    }

    /**
     * The last routed call, queued under "updatePolylines" when needed.
     */
    @MsiApiMethod(name = "updatePolylines", onUiThread = true)
    public void updatePolylines(MsiContext context) {
        IMapApi api = mapApi("updatePolylines", context);
        if (api != null) {
            api.updatePolylines(context);
        }
    }
}
