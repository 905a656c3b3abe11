/*
 * Exposes map operations as static entry points, each tagged with a @MapOpen name, that take a
 * string key, a JSON parameter object and a result callback. Most entries follow one path: resolve
 * the current MsiMapView for the key through getMsiMapView, wrap that view and the callback in a
 * new MsiMapContext, and hand the parameters and context to a single method on the view, which
 * answers through the context. The class keeps no reference to any view, so every call resolves it
 * again from the key. Entries differ in how they treat a failed lookup: some report code 1201 to
 * the caller, and some return with no callback.
 */
package com.meituan.msi.lib.map.api.open;

import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.meituan.msi.lib.map.utils.LogUtil;
import com.meituan.msi.lib.map.view.map.MsiMapView;

import java.lang.ref.WeakReference;

/**
 * Has no fields. All map state lives in the MsiMapView instances reached through
 * MsiMapViewManager, and these methods only route each request to one of them.
 */
public class MapOpenApi {

    /**
     * Result callback that also takes events by name with a payload. mtSetOpenEventListener
     * accepts only this subtype and registers the same object on the view, so one object gets both
     * the one-off result of that call and the later events.
     */
    public interface IMapEventResult extends IMapResult {
        void dispatchEvent(String event, Object eventParam);
    }

    /**
     * Result callback with an added onAnimateEnd hook that carries an event payload.
     */
    public interface IMapAnimateResult extends IMapResult {
        void onAnimateEnd(Object eventParam);
    }

    /**
     * Completion callback for one call. onSuccess carries the result payload, and onError carries
     * a numeric code and a message. Failures found in this class before the view is reached use
     * code 1201.
     */
    public interface IMapResult {

        void onSuccess(Object data);

        void onError(int code, String msg);
    }

    /**
     * Dynamic-map work goes through one view method, operateDynamicMap, and the operation-name
     * string in its first argument tells the calls apart. Here that string is the same as the
     * exposed name.
     */
    @MapOpen("addDynamicMapGeoJSON")
    public static void addDynamicMapGeoJSON(String key, JsonObject param, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.operateDynamicMap("addDynamicMapGeoJSON", msiMapView, new MsiMapContext(msiMapView, listener), param);
    }

    @MapOpen("addDynamicMapResources")
    public static void addDynamicMapResources(String key, JsonObject param, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.operateDynamicMap("addDynamicMapResources", msiMapView, new MsiMapContext(msiMapView, listener), param);
    }

    /**
     * Needs a number taken from the key as well as the view. That number is the text between the
     * first and second underscore, not everything after the first one.
     */
    @MapOpen("addFlowLine")
    public static void addFlowLine(String key, JsonObject params, final IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        // A missing view is reported straight to the raw listener. The context built just above,
        // which wraps the null view, is bypassed.
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // the map id follows the first "_" in the key
        String[] split = key.split("_");
        // String.split drops trailing empty strings. "map_" gives one element and goes to the
        // error branch. "map_7_x" gives ["map","7","x"] and passes 7. "map_a" reaches
        // Integer.parseInt with "a", which throws NumberFormatException.
        if (split.length >= 2) {
            msiMapView.addFlowLine(msiMapView, msiMapContext, params, Integer.parseInt(split[1]));
        } else {
            // A key with no second segment is reported through the context, with code 1201 and an
            // empty message.
            msiMapContext.onError(1201, "");
        }
    }

    /**
     * When the lookup gives null, this method returns without calling the listener. The other
     * entries that wrap the call in a non-null test behave the same way.
     */
    @MapOpen("addImageSource")
    public static void addImageSource(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.addImageSource(msiMapView, msiMapContext, params);
        }
    }

    @MapOpen("addMapScreenLocationPoints")
    public static void addMapScreenLocationPoints(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.addMapScreenLocationPoints(msiMapView, msiMapContext, params);
        }
    }

    /**
     * The exposed name and the view method differ: the view side is removeScreenPoints.
     */
    @MapOpen("removeMapScreenLocationPoints")
    public static void removeMapScreenLocationPoints(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.removeScreenPoints(msiMapView, msiMapContext, params);
        }
    }

    /**
     * Runs through operateDynamicMap under its own exposed name, "executeDynamicMapScript". Any
     * script output reaches the caller only through the context.
     */
    @MapOpen("executeDynamicMapScript")
    public static void executeDynamicMapScript(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.operateDynamicMap("executeDynamicMapScript", msiMapView, msiMapContext, params);
        }
    }

    /**
     * Returns nothing itself. The features are delivered later, through the context that is passed
     * down.
     */
    @MapOpen("getDynamicMapFeaturesAsync")
    public static void getDynamicMapFeaturesAsync(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.operateDynamicMap("getDynamicMapFeaturesAsync", msiMapView, msiMapContext, params);
        }
    }

    /**
     * The view gets the string "removeFeatures", not the exposed name. If either name is renamed,
     * this mapping has to be kept by hand.
     */
    @MapOpen("removeDynamicMapFeatures")
    public static void removeDynamicMapFeatures(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.operateDynamicMap("removeFeatures", msiMapView, new MsiMapContext(msiMapView, listener), params);
    }

    @MapOpen("removeDynamicMapResources")
    public static void removeDynamicMapResources(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.operateDynamicMap("removeDynamicMapResources", msiMapView, new MsiMapContext(msiMapView, listener), params);
    }

    @MapOpen("removeDynamicMap")
    public static void removeDynamicMap(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.operateDynamicMap("removeDynamicMap", msiMapView, new MsiMapContext(msiMapView, listener), params);
    }

    /**
     * The argument order differs from most view calls here: params comes before the context.
     */
    @MapOpen("mtCancelCameraAnimation")
    public static void cancelCameraAnimation(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        msiMapView.cancelCameraAnimation(msiMapView, params, new MsiMapContext(msiMapView, listener));
    }

    /**
     * mtMapResumeEvent does not use params. It only asks the view for its indoor state through
     * queryIndoorState, and the answer goes back through the new context.
     */
    @MapOpen("mtMapResumeEvent")
    public static void resumeEvent(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.queryIndoorState(msiMapView, new MsiMapContext(msiMapView, listener));
    }

    @MapOpen("mtSetMapStyle")
    public static void setMapStyle(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setMapStyle(msiMapView, msiMapContext, params);
    }

    @MapOpen("mtSetMapStyleColor")
    public static void setMapStyleColor(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setMapStyleColor(msiMapView, msiMapContext, params);
    }


    /**
     * Makes the same updateMapParams call as mtSetIndoorQueryBox, with the fixed trailing
     * arguments 0, true and 0. The only difference between the two requests is what params
     * carries.
     */
    @MapOpen("mtSetIndoorZoomLevel")
    public static void setIndoorZoomLevel(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.updateMapParams(msiMapView, msiMapContext, params, 0, true, 0);
    }

    /**
     * Does not use params. The view reports the entrance zoom level through the context.
     */
    @MapOpen("mtGetIndoorZoomLevel")
    public static void getIndoorZoomLevel(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.getIndoorEntranceZoomLevel(msiMapView, msiMapContext);
    }

    /**
     * Identical to mtSetIndoorZoomLevel except for the exposed name. Keep the fixed arguments in
     * step if either one changes.
     */
    @MapOpen("mtSetIndoorQueryBox")
    public static void setIndoorQueryBox(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.updateMapParams(msiMapView, msiMapContext, params, 0, true, 0);
    }

    @MapOpen("mtSetSymbolScene")
    public static void setSymbolScene(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.setSymbolScene(msiMapView, msiMapContext, params);
        }
    }

    /**
     * Passes the inner context from getMsiContext(), not the MsiMapContext wrapper. The other
     * indoor-highlight and fallback-floor setters, fitElements and pointsInRegion do the same.
     */
    @MapOpen("mtSetIndoorHighlight")
    public static void setIndoorHighlight(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setIndoorHighlightPreference(msiMapView, msiMapContext.getMsiContext(), params);
    }

    @MapOpen("mtSetIndoorHighlightEnabled")
    public static void setIndoorHighlightEnabled(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setIndoorHighlightEnabled(msiMapView, msiMapContext.getMsiContext(), params);
    }

    @MapOpen("mtShowFallbackFloor")
    public static void showFallbackFloor(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.showFallbackFloor(msiMapView, msiMapContext.getMsiContext(), params);
    }

    /**
     * A missing view is only logged. The listener is not called on that path, unlike the sibling
     * entries that report 1201.
     */
    @MapOpen("mtMapResume")
    public static void resume(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            LogUtil.loganI("mtMapResume msiMapView is null, key:" + key);
            return;
        }
        // Logging the view's hashCode with the key ties this resume to one view instance when a
        // key is later bound to a different view.
        LogUtil.loganI("mtMapResume msiMapView@" + msiMapView.hashCode() + ", key:" + key);
        msiMapView.resume(msiMapView, msiMapContext);
    }

    /**
     * Like showLocation below, it passes params before the context to the view.
     */
    @MapOpen("setLocMarkerIcon")
    public static void setLocMarkerIcon(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setLocMarkerIcon(msiMapView, params, msiMapContext);
    }

    @MapOpen("showLocation")
    public static void showLocation(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.showLocation(msiMapView, params, msiMapContext);
    }

    @MapOpen("mtSetVisibleIndoorPoiProperties")
    public static void setVisibleIndoorPoiProperties(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.setVisibleIndoorPoiProperties(msiMapView, msiMapContext, params);
        }
    }

    /**
     * The parameter here is named callback, but it is used the same way as listener elsewhere.
     */
    @MapOpen("mtRefreshMarker")
    public static void mtRefreshMarker(String key, JsonObject params, IMapResult callback) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, callback);
        if (msiMapView != null) {
            msiMapView.refreshMarker(msiMapView, msiMapContext, params);
        }
    }

    /**
     * Registers the caller's own callback as the view's open-event listener, in place of a
     * result-only exchange.
     */
    @MapOpen("mtSetOpenEventListener")
    public static void mtSetMSIMapEventListener(String key, JsonObject params, IMapResult callback) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, callback);
        if (msiMapView == null) {
            callback.onError(1201, "msimapview is null");
            return;
        }
        // Only an IMapEventResult can be registered. A plain IMapResult is rejected with code
        // 1201, and nothing is set on the view.
        if (callback instanceof MapOpenApi.IMapEventResult) {
            msiMapView.setOpenEventListener((IMapEventResult) callback);
            // Success is acknowledged with an empty JSON object. From then on the same callback
            // object also takes events through dispatchEvent.
            msiMapContext.onSuccess(new JsonObject());
        } else {
            msiMapContext.onError(1201, "listener should be of type IMapEventResult");
        }
    }

    public static void addMapHeatOverlays(String someKey, JsonObject jsonObject) {

    }

    /**
     * params is not used. Only the context goes to getMapRegion, and the region comes back through
     * it.
     */
    @MapOpen("mtGetRegion")
    public static void getRegion(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.getMapRegion(msiMapView, msiMapContext);
    }

    @MapOpen("mtSetRegion")
    public static void setRegion(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setRegion(msiMapView, msiMapContext, params);
    }

    /**
     * Sends "updateFeatures" to operateDynamicMap, not the exposed name. Unlike several
     * dynamic-map entries, it also reports a missing view as 1201.
     */
    @MapOpen("updateDynamicMapFeatures")
    public static void updateDynamicMapFeatures(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.operateDynamicMap("updateFeatures", msiMapView, msiMapContext, params);
    }

    /**
     * Exposed as setMTCamera but calls setCamera on the view. The two-argument static setCamera
     * further down in this class is a separate method.
     */
    @MapOpen("setMTCamera")
    public static void setMTCamera(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.setCamera(msiMapView, msiMapContext, params);
        }
    }

    /**
     * Forms a pair with mtDestroyScreenEffect below. Both pass params unchanged to the view, which
     * decides what an effect is.
     */
    @MapOpen("mtCreateScreenEffect")
    public static void createScreenEffect(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.createScreenEffect(msiMapView, msiMapContext, params);
        }
    }

    @MapOpen("mtDestroyScreenEffect")
    public static void destroyScreenEffect(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            msiMapView.destroyScreenEffect(msiMapView, msiMapContext, params);
        }
    }

    @MapOpen("removePolygons")
    public static void removePolygons(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.removePolygons(msiMapView, msiMapContext, params);
    }

    /**
     * Calls addMapPolygons on the view with params before the context. The three-argument
     * addMapPolygons in this class is a different method and is not called here.
     */
    @MapOpen("addPolygons")
    public static void addPolygons(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.addMapPolygons(msiMapView, params, msiMapContext);
    }

    @MapOpen("setScaleEnabled")
    public static void setScaleEnabled(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        msiMapView.setScaleEnabled(msiMapView, new MsiMapContext(msiMapView, listener), params);
    }

    @MapOpen("setScalePosition")
    public static void setScalePosition(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        msiMapView.setScalePosition(msiMapView, new MsiMapContext(msiMapView, listener), params);
    }

    /**
     * Like setLocMarkerIcon, it passes params before the context.
     */
    @MapOpen("setCenterOffset")
    public static void setCenterOffset(String someKey, JsonObject params, IMapResult listener){
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if(msiMapView != null) {
            msiMapView.setCenterOffset(msiMapView, params, msiMapContext);
        }
    }

    /**
     * Reports a missing view with code 1201 before the context is used.
     */
    @MapOpen("configScale")
    public static void configScale(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.configScale(msiMapView, msiMapContext, params);
    }

    /**
     * Turns a key into its live view. The manager returns a WeakReference, and get() gives null
     * once the view has been garbage collected. Callers can therefore see null even for a key that
     * once had a view.
     */
    private static MsiMapView getMsiMapView(String key) {
        WeakReference<MsiMapView> viewWeakReference = MsiMapViewManager.getCurrentMsiMapView(key);
        return viewWeakReference.get();
    }

    public static void addPolylines(String someKey, JsonObject params) {

    }

    public static void addMapPolygons(String someKey, JsonObject params, IMapResult resultListener) {

    }

    public static void translateMapMarker(MapParam param, String someKey, JsonObject params) {

    }

    public static void updatePolylines(String someKey, JsonObject params) {

    }

    public static void removePolylines(String someKey, JsonObject params) {

    }

    public static void getMapScale(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.getMapScale(msiMapView, new MsiMapContext(msiMapView, listener));
    }

    public static void addArc(String someKey, JsonObject params) {

    }

    public static void removeArc(String someKey, JsonObject params) {

    }

    public static void addGroundOverlay(String someKey, JsonObject params) {

    }

    public static void removeGroundOverlay(String someKey, JsonObject params) {

    }

    public static void updateGroundOverlay(String someKey, JsonObject params) {

    }

    public static void takeSnapshot(String someKey, JsonObject params) {

    }

    @MapOpen("getMTMapOptions")
    public static void getMapOptions(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.getMapOptions(msiMapView, msiMapContext);
    }

    @MapOpen("setMTMapOptions")
    public static void setMapOptions(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.setMapOptions(msiMapView, msiMapContext, params);
    }

    public static void getMapRegion(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.getMapRegion(msiMapView, new MsiMapContext(msiMapView, listener));
    }

    /**
     * Has the same delegation as the annotated setCenterOffset, with params before the context.
     */
    public static void setMapCenterOffset(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.setCenterOffset(msiMapView, params, new MsiMapContext(msiMapView, listener));
    }

    public static void getMapCenterLocation(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.getMapCenterLocation(msiMapView, new MsiMapContext(msiMapView,listener));
    }

    public static void getAllOverlays(String someKey, JsonObject params) {

    }

    /**
     * Builds the context only after the null check, unlike most entries. The exposed name is
     * addMarkers.
     */
    @MapOpen("addMarkers")
    public static void addMapMarkers(String key, JsonObject param, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.addMarkers(msiMapView, param, new MsiMapContext(msiMapView, listener));
    }

    public static void addMapLines(String key, JsonObject param, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.addMapPolyline(msiMapView, param, new MsiMapContext(msiMapView, listener));
    }

    public static void addMapCircles(String key, JsonObject param, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.addMapCircles(msiMapView, param, new MsiMapContext(msiMapView, listener));
    }

    public static void moveToMapLocation(String key, JsonObject param, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.moveToMapLocation(msiMapView, param, new MsiMapContext(msiMapView, listener));
    }

    /**
     * Exposed as removeMarkers. It accepts the ids under either "markerIds" or "markers".
     */
    @MapOpen("removeMarkers")
    public static void removeMapMarkers(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        //参数名修订
        if (params.has("markerIds")) {
            // Copies the element under "markerIds" into "markers" on the caller's own JsonObject,
            // so the caller sees the change. Both keys then point to the same element, "markerIds"
            // stays in place, and any earlier "markers" value is replaced.
            params.add("markers", params.get("markerIds"));
        }
        msiMapView.removeMapMarkers(msiMapView, params, msiMapContext);
    }

    /**
     * Exposed as removeFlowLines. Unlike addFlowLine, it reads no number from the key.
     */
    @MapOpen("removeFlowLines")
    public static void removeLines(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        msiMapView.removeLines(msiMapView, msiMapContext, params);
    }

    /******** begin 线路 ********/
    @MapOpen("mtAddLines")
    public static void mtAddLines(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // The three line entries all pass the view's current polyline collection from
            // getPolyLines(). They differ only in the trailing integer: 1 here, 2 for
            // mtUpdateLines and 3 for mtRemoveLines.
            msiMapView.operatePolyline(msiMapView, params, msiMapView.getPolyLines(), msiMapContext, 1);
        }
    }

    @MapOpen("mtUpdateLines")
    public static void mtUpdateLines(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Same call as mtAddLines with the trailing integer 2.
            msiMapView.operatePolyline(msiMapView, params, msiMapView.getPolyLines(), msiMapContext, 2);
        }
    }

    @MapOpen("mtRemoveLines")
    public static void mtRemoveLines(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Same call as mtAddLines with the trailing integer 3.
            msiMapView.operatePolyline(msiMapView, params, msiMapView.getPolyLines(), msiMapContext, 3);
        }
    }
    /******** end 线路 ********/


    /******** begin  dynamicMap ********/
    @MapOpen("createDynamicMap")
    public static void createDynamicMap(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        // Creation goes through the same operateDynamicMap method as every other dynamic-map call,
        // here under the name "createDynamicMap".
        msiMapView.operateDynamicMap("createDynamicMap", msiMapView, new MsiMapContext(msiMapView, listener), params);
    }
    /******** end  dynamicMap ********/


    @MapOpen("mtAddUIButtonCollisions")
    public static void addUIButtonCollisions(String key, JsonObject paramsObj, IMapResult listener) {
        // Missing view is reported with code 1201. The collision rectangles travel inside
        // paramsObj untouched.
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.addUIButtonCollisions(msiMapView, msiMapContext, paramsObj);
    }

    @MapOpen("mtRemoveAllDynamicGeoJSONSync")
    public static void mtRemoveAllDynamicGeoJSONSync(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Drops the mt prefix and passes "removeAllDynamicGeoJSONSync". Its sibling
            // mtRemoveAllDynamicGeoJSON passes "removeAllDynamicGeoJSON".
            msiMapView.operateDynamicMap("removeAllDynamicGeoJSONSync", msiMapView, msiMapContext, params);
        }
    }

    @MapOpen("mtRemoveAllDynamicGeoJSON")
    public static void removeAllDynamicGeoJSON(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.operateDynamicMap("removeAllDynamicGeoJSON", msiMapView, new MsiMapContext(msiMapView, listener), params);
    }

    @MapOpen("mtGetAllOverlays")
    public static void getAllOverlays(String key, JsonObject params, final IMapResult listener) {
        // This overload, with the callback and @MapOpen tag, replies through getAllOverlay on the
        // view. The two-argument getAllOverlays above has the same name.
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.getAllOverlay(msiMapView, msiMapContext);
    }

    @MapOpen("mtFitElements")
    public static void fitElements(String key, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // Passes the inner context from getMsiContext() and the raw parameter object to
        // fitElement.
        msiMapView.fitElement(msiMapView, msiMapContext.getMsiContext(), paramsObj);
    }

    @MapOpen("mtGetRichTextDimensions")
    public static void getRichTextDimensions(String key, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // Dimensions are measured by the view and returned through the context, not from this
        // method.
        msiMapView.getRichTextDimensions(msiMapView, msiMapContext, paramsObj);
    }

    @MapOpen("includePoints")
    public static void includePoints(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Exposed as includePoints. The unannotated includeMapPoints below makes the same view
            // call.
            msiMapView.includeMapPoints(msiMapView, params, msiMapContext);
        }
    }

    public static void includeMapPoints(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        msiMapView.includeMapPoints(msiMapView, params, new MsiMapContext(msiMapView, listener));
    }

    @MapOpen("mtPointsInRegion")
    public static void pointsInRegion(String key, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(key);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // Exposed as mtPointsInRegion but calls toScreenRegion on the view, using the inner
        // context.
        msiMapView.toScreenRegion(msiMapView, msiMapContext.getMsiContext(), params);
    }

    public static void updateLocation(String someKey, JsonObject params) {

    }

    public static void addRipples(String someKey, JsonObject params) {

    }

    public static void removeRipples(String someKey, JsonObject params) {

    }

    public static void setCamera(String someKey, JsonObject params) {

    }

    public static void stopMoveAlong(String someKey, JsonObject params) {

    }

    public static void moveAlong(String someKey, JsonObject params) {

    }

    public static void setBoundary(String someKey, JsonObject params) {

    }

    public static void getMapRotate(String someKey, JsonObject params) {

    }

    public static void fromScreenLocation(String someKey, JsonObject params) {

    }

    public static void toScreenLocation(String someKey, JsonObject params) {

    }

    public static void selectMarkers(String someKey, JsonObject params) {

    }

    public static void clear(String someKey, JsonObject params) {

    }

    public static void setMapStyle(String someKey, JsonObject params) {

    }

    /** 接口描述
     * 设置室内地图的楼层
     */
    @MapOpen("mtSetIndoorFloorNumber")
    public static void mtSetIndoorFloorNumber(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // Passes the inner context, whereas the WithID variant below passes the MsiMapContext
        // wrapper.
        msiMapView.setIndoorFloor(msiMapView, msiMapContext.getMsiContext(), paramsObj);
    }

    /** 接口描述
     * 设置室内地图的楼层
     */
    @MapOpen("mtSetIndoorFloorNumberWithID")
    public static void mtSetIndoorFloorNumberWithID(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Passes the full wrapper context, not getMsiContext() as mtSetIndoorFloorNumber does.
            msiMapView.setIndoorFloorNumberWithID(msiMapView, msiMapContext, paramsObj);
        }
    }

    /** 接口描述
     * 设置是否显示室内地图概览
     */
    @MapOpen("mtSetSupportIndoorOverview")
    public static void setSupportIndoorOverview(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // The view method is setIndoorOverView. It receives the inner context and the raw
        // parameters.
        msiMapView.setIndoorOverView(msiMapView, msiMapContext.getMsiContext(), paramsObj);
    }

    /** 接口描述
     * 手动设置poiid的高亮显示
     */
    @MapOpen("mtSelectPoisOfIndoorId")
    public static void mtSelectPoisOfIndoorId(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        // Passes the inner context from getMsiContext() to selectPoisOfIndoorId.
        msiMapView.selectPoisOfIndoorId(msiMapView, msiMapContext.getMsiContext(), paramsObj);
    }

    /** 接口描述
     * 将经纬度坐标转换为地图控件上的坐标
     */
    @MapOpen("mtToScreenLocations")
    public static void mtToScreenLocations(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Converted screen points reach the caller only through the context.
            msiMapView.toScreenLocations(msiMapView, msiMapContext, paramsObj);
        }
    }

    /** 接口描述
     * 将坐标转换为经纬度
     */
    @MapOpen("mtFromScreenLocations")
    public static void mtFromScreenLocations(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Mirror of mtToScreenLocations, converting the other way through fromScreenLocations.
            msiMapView.fromScreenLocations(msiMapView, msiMapContext, paramsObj);
        }
    }

    /** 接口描述
     * 获取指定坐标对应的位置矢形范围
     */
    @MapOpen("mtRegionForCoordinates")
    public static void regionForCoordinates(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // Reports a missing view as 1201, as does its sibling mtRegionForRect.
        msiMapView.regionForCoordinates(msiMapView, msiMapContext, paramsObj);
    }

    /** 接口描述
     * 获取指定矩形边界的经纬度范围
     */
    @MapOpen("mtRegionForRect")
    public static void regionForRect(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.regionForRect(msiMapView, msiMapContext, paramsObj);
    }

    /** 接口描述
     * 获取指定坐标对应的矩形范围
     */
    @MapOpen("mtBoundingRectForCoordinates")
    public static void boundingRectForCoordinates(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // Unlike the two region calls above, it passes paramsObj before the context.
        msiMapView.boundingRectForCoordinates(msiMapView, paramsObj, msiMapContext);
    }

    /** 接口描述
     * 指定高频刷新
     */
    @MapOpen("mtSetMaxFps")
    public static void mtSetMaxFps(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Pairs with mtResetMaxFps below, which takes no parameters.
            msiMapView.setMaxFps(msiMapView, msiMapContext, params);
        }
    }

    /**
     * 复位fps，从高频模式下回到默认状态
     */
    @MapOpen("mtResetMaxFps")
    public static void mtResetMaxFps(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // params is not used. Only the view and the context go to resetMaxFps.
            msiMapView.resetMaxFps(msiMapView, msiMapContext);
        }
    }

    @MapOpen("mtClear")
    public static void clear(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        msiMapView.clear(msiMapView, new MsiMapContext(msiMapView, listener));
    }

    @MapOpen("mtEraseTo")
    public static void mtEraseTo(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // Passes params and the context to eraseTo. A missing view ends the call with no
            // callback.
            msiMapView.eraseTo(msiMapView, msiMapContext, params);
        }
    }

    /**
     * 计算两点距离
     */
    @MapOpen("mtMetersBetweenMapPoints")
    public static void metersBetweenMapPoints(String someKey, JsonObject params, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView == null) {
            listener.onError(1201, "msimapview is null");
            return;
        }
        // The distance is computed by the view and returned through the context.
        msiMapView.metersBetweenMapPoints(msiMapView, msiMapContext, params);
    }

    /**
     * 获取屏幕可视区域对应的相机参数
     */
    @MapOpen("mtCameraForScreenRegion")
    public static void cameraForScreenRegion(String someKey, JsonObject paramsObj, IMapResult listener) {
        MsiMapView msiMapView = getMsiMapView(someKey);
        MsiMapContext msiMapContext = new MsiMapContext(msiMapView, listener);
        if (msiMapView != null) {
            // The camera parameters come back through the context. When the lookup fails, nothing
            // is returned.
            msiMapView.cameraForScreenRegion(msiMapView, msiMapContext, paramsObj);
        }
    }

    /********** begin 签名认证 ***********/
    @MapOpen("mtSetMapAuthToken")
    public static void setMapAuthToken(String someKey, JsonObject paramsObj, IMapResult listener){
        // Calls a static method on MsiMapView and needs no view. The key is not used, and the
        // context is built with a null view, so this entry does not depend on finding a view for
        // the key.
        MsiMapView.setMapAuthToken(new MsiMapContext(null,listener),paramsObj);
    }
    /********** end 签名认证 ***********/

}
