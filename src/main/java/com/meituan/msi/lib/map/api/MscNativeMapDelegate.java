/*
 * Native map component that turns incoming JSON into a configured MsiMapView and hosts it
 * full-size inside this FrameLayout. initView renames keys with remapParam, takes a preloaded view
 * or builds one, and registers it with MsiMapViewManager. It then arranges replay of API calls
 * queued in MapApiStorage, applies the parameters and adds the view. updateComponentView later
 * reapplies remapped parameters as an update. Overlay-style keys are also dispatched by reflection
 * to MsiMapView methods on the main thread. Updates and lifecycle forwarding do nothing until
 * initView has set mapView.
 */
package com.meituan.msi.lib.map.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.lib.map.ApiPattern;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.open.MsiMapViewManager;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.meituan.msi.lib.map.utils.ReportUtil;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.lifecycle.ILifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.view.IMsiViewLifecycle;
import com.sankuai.meituan.mapsdk.maps.model.ReuseMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@MsiComponent(
        name = "MSIMap",
        property = MapParam.class,
        invokeParamType = JsonObject.class,
        type = ComponentType.NATIVE)
public class MscNativeMapDelegate extends FrameLayout implements IMsiComponent<JsonObject>, ILifecycle, IMsiViewLifecycle {

    private String pageId;
    private MsiMapView mapView;
    private MsiContext msiContext;
    /**
     * Maps each incoming parameter name to the name the map view expects; filled once in the
     * constructor.
     */
    private final HashMap<String, String> mapParamRemap = new HashMap<>();
    /**
     * Maps each parameter key to the MsiMapView method that applies it. Entries are added in
     * order, so a failed lookup leaves later keys unregistered.
     */
    private final HashMap<String, Method> apiParams = new HashMap<>();
    /**
     * Main-thread handler, created on first use by filterMapParamsWhichUsingApi.
     */
    private Handler mainHandler;
    private IPageLifecycleCallback pageLifeCycleCallback;
    private String viewId;

    public MscNativeMapDelegate(Context context) {
        super(context);
        initRemapParams();
        initApiParams();
    }

    /**
     * Does nothing before a view exists. The API dispatch runs first and edits params in place
     * (adds clear, renames includePoints), so the updateMapParams calls below receive the edited
     * object. On the first configuration, only a non-default engine mode whose engine was actually
     * reused goes through updateMapParamsInEngineReuse. Every other case, including each update,
     * uses updateMapParams, with the boolean telling initial from update. A non-numeric viewId or
     * pageId makes Integer.valueOf throw.
     */
    private void configMsiMapView(String viewId, String pageId, JsonObject params, boolean isUpdate) {
        if (mapView == null) {
            return;
        }
        mapView.setPostInitialParams(params);
        filterMapParamsWhichUsingApi(params);

        if (!isUpdate) {
            if (MapUtil.getEngineMode(params) == ReuseMode.DEFAULT) {
                mapView.updateMapParams(mapView, mapView.getMsiMapContext(), params, Integer.valueOf(viewId), false, Integer.valueOf(pageId));
            } else {
                if (mapView.isEngineReused()) {
                    mapView.updateMapParamsInEngineReuse(mapView, mapView.getMsiMapContext(), params, Integer.valueOf(viewId), false, Integer.valueOf(pageId));
                } else {
                    mapView.updateMapParams(mapView, mapView.getMsiMapContext(), params, Integer.valueOf(viewId), false, Integer.valueOf(pageId));
                }
            }

        } else {
            mapView.updateMapParams(mapView, mapView.getMsiMapContext(), params, Integer.valueOf(viewId), true, Integer.valueOf(pageId));
        }
    }

    /**
     * 更新API涉及到的地图参数
     *
     */
    private void filterMapParamsWhichUsingApi(JsonObject params) {
        // For each registered key present in params, a reflective call is posted. The calls run
        // later on the main thread, in HashMap iteration order, and all of them see the same
        // params object.
        for (Map.Entry<String, Method> entry : apiParams.entrySet()) {
            final String key = entry.getKey();
            if (params.has(key)) {
                if (key.equals("markers")) {
                    // A markers update carries clear=true into the params that both the method and
                    // updateMapParams receive.
                    params.addProperty("clear", true);
                }
                if (key.equals("includePoints")) {
                    // includePoints moves to points. The copy and removal happen now, before the
                    // posted call reads params.
                    try {
                        params.add("points", params.get("includePoints"));
                        params.remove("includePoints");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                final Method method = entry.getValue();
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // addMapScreenLocationPoints takes the context before the JSON,
                            // matching its registered signature; every other method takes the JSON
                            // first.
                            if (key.equals("screenLocationPoints")) {
                                method.invoke(mapView, mapView, mapView.getMsiMapContext(), params);
                            } else {
                                method.invoke(mapView, mapView, params, mapView.getMsiMapContext());
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * A preloaded view for the same mapKey and biz is consumed and given a fresh context, which
     * skips the center check and viewId setup done for new views. Otherwise an invalid center
     * reports error 1201 through msiContext and returns null, which makes initView return null.
     */
    private MsiMapView getMsiMapView(JsonObject params) {
        String mapKey = MapUtil.getMapKey(params);
        String biz = MapUtil.getBiz(params);
        MsiMapView mMsiMapView;
        MsiMapView preloadMap = MapPreloadManager.getInstance().getPreloadMap(mapKey, biz);
        if (preloadMap != null) {
            mMsiMapView = preloadMap;
            mMsiMapView.setMsiMapContext(new MsiMapContext(msiContext));
        } else {
            if (!MapUtil.checkLatLng(MapUtil.getLatitude(params), MapUtil.getLongitude(params))) {
                msiContext.onError(1201, "centerLatitude or centerLongitude value is error!");
                return null;
            }
            MsiMapContext mapContext = new MsiMapContext(msiContext);
            mapContext.setViewId(Integer.valueOf(viewId));
            mMsiMapView = new MsiMapView(mapContext);
            mMsiMapView.setInitialRelatedParams(params);
            mMsiMapView.onCreateView(false);
        }

        return mMsiMapView;
    }

    /**
     * Looks methods up by name and parameter types. Renaming a method or changing its signature on
     * MsiMapView throws here and drops that key and every key registered after it.
     */
    private void initApiParams() {
        try {
            apiParams.put("markers", MsiMapView.class.getMethod("addMarkers", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("lines", MsiMapView.class.getMethod("addMapPolyline", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("circles", MsiMapView.class.getMethod("addMapCircles", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("heatOverlay", MsiMapView.class.getMethod("addMapHeatOverlays", MsiMapView.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("polygons", MsiMapView.class.getMethod("addMapPolygons", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("includePoints", MsiMapView.class.getMethod("includeMapPoints", MsiMapView.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("screenLocationPoints", MsiMapView.class.getMethod("addMapScreenLocationPoints", MsiMapView.class, MsiMapContext.class, JsonObject.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * 参数转换表
     */
    private void initRemapParams() {
        mapParamRemap.put("_mtScaleOffsetX", "scaleOffsetX");
        mapParamRemap.put("_mtScaleOffsetY", "scaleOffsetY");
        mapParamRemap.put("_mtIndoorFloor", "indoorFloor");
        mapParamRemap.put("_mtMapKey", "mapKey");
        mapParamRemap.put("_mtBiz", "biz");
        mapParamRemap.put("_mtMapStyle", "mapStyle");
        mapParamRemap.put("_mtLogoPosition", "logoPosition");
        mapParamRemap.put("_mtZoomMode", "zoomMode");
        mapParamRemap.put("_mtEnableScaleByMapCenter", "enableScaleByMapCenter");
        mapParamRemap.put("_mtEnableIndoor", "enableIndoor");
        mapParamRemap.put("_mtEnableIndoorLevelPick", "enableIndoorLevelPick");
        mapParamRemap.put("_mtIndoorZoomLevel", "indoorZoomLevel");
        mapParamRemap.put("_mtShowAccuracy", "showAccuracy");
        mapParamRemap.put("_mtShowBlockedRoad", "showBlockedRoad");
        mapParamRemap.put("_mtTrafficStyle", "trafficStyle");
        mapParamRemap.put("_mtIndoorQueryBox", "indoorQueryBox");
        mapParamRemap.put("_mtEngineMode", "engineMode");
        // Entries without the prefix rename plain names, e.g. longitude becomes centerLongitude
        // and polyline becomes lines.
        mapParamRemap.put("longitude", "centerLongitude");
        mapParamRemap.put("latitude", "centerLatitude");
        mapParamRemap.put("polyline", "lines");
        mapParamRemap.put("_mtHeatOverlay", "heatOverlay");
        mapParamRemap.put("_mtLocationStyle", "locationStyle");
        mapParamRemap.put("_mtScreenLocationPoints", "screenLocationPoints");
        mapParamRemap.put("_mtEnableHandDraw", "enableHandDraw");
        mapParamRemap.put("_mtAllowIntercept", "allowIntercept");
    }

    /**
     * Registers a new RealMapApi under a key built from the container name, pageId and hashed
     * viewId, replacing any earlier one. It then replays queued patterns whose context matches
     * this view and page. Replayed slots are set to null rather than removed, so indices stay
     * valid during the loop and a second run from initView skips them.
     */
    private void processApiPatternsForView(final String viewId, final String pageId) {
        RealMapApi realMapApi = new RealMapApi();
        String containerName = msiContext.getContainerInfo().name;
        MapApiStorage.getInstance().mapApiSparseArray.put(MapApiStorage.generateKey(containerName, true, Integer.valueOf(pageId), hashViewId(viewId)), realMapApi);

        ArrayList<ApiPattern> apisInAdvance = MapApiStorage.getInstance().apisInAdvance;
        for (int i = 0; i < apisInAdvance.size(); i++) {
            ApiPattern p = apisInAdvance.get(i);
            if (p == null) {
                continue;
            }
            if (p.msiContext.getViewId() == Integer.valueOf(viewId) && p.msiContext.getPageId() == Integer.valueOf(pageId)) {
                try {
                    p.api.invoke(realMapApi, p.msiContext);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                apisInAdvance.set(i, null);
            }
        }
    }

    /**
     * Works on a deep copy, so the caller's JSON is untouched. Each known key is moved to its new
     * name with the same value, e.g. {"longitude":120} becomes {"centerLongitude":120}. If both
     * names are present, the old key's value overwrites the new one.
     */
    private JsonObject remapParam(JsonObject jsonObject) {
        JsonObject newJson = jsonObject.deepCopy();
        for (Map.Entry<String, String> entry : mapParamRemap.entrySet()) {
            String key = entry.getKey();
            if (newJson.has(key)) {
                JsonElement element = newJson.get(key);
                newJson.remove(key);
                newJson.add(entry.getValue(), element);
            }
        }
        return newJson;
    }

    /**
     * Created once and cached. Only destroy, pause and resume are forwarded to the map view's own
     * callback, and only once mapView exists.
     */
    @Override
    public IPageLifecycleCallback getPageLifecycleCallback() {
        if (pageLifeCycleCallback == null) {
            pageLifeCycleCallback = new IPageLifecycleCallback() {

                @Override
                public void onPageDestroy(int pageId, LifecycleData lifecycleData) {
                    super.onPageDestroy(pageId, lifecycleData);
                    if (mapView != null) {
                        mapView.getPageLifecycleCallback().onPageDestroy(pageId, lifecycleData);
                    }

                }

                @Override
                public void onPagePaused(int pageId, LifecycleData lifecycleData) {
                    super.onPagePaused(pageId, lifecycleData);
                    if (mapView != null) {
                        mapView.getPageLifecycleCallback().onPagePaused(pageId, lifecycleData);
                    }
                }

                @Override
                public void onPageResume(int pageId, LifecycleData lifecycleData) {
                    super.onPageResume(pageId, lifecycleData);
                    if (mapView != null) {
                        mapView.getPageLifecycleCallback().onPageResume(pageId, lifecycleData);
                    }
                }

                @Override
                public void onPageStart(int pageId, LifecycleData lifecycleData) {
                    super.onPageStart(pageId, lifecycleData);
                }

                @Override
                public void onPageCreate(int pageId, LifecycleData lifecycleData) {
                    super.onPageCreate(pageId, lifecycleData);

                }

                @Override
                public void onPageStop(int pageId, LifecycleData lifecycleData) {
                    super.onPageStop(pageId, lifecycleData);
                }

                @Override
                public boolean onBackPressed(int pageId, LifecycleData lifecycleData) {
                    return super.onBackPressed(pageId, lifecycleData);
                }
            };
        }
        return pageLifeCycleCallback;
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onRelease() {

    }

    /**
     * Returns null without a context or activity, or when no view could be obtained. On success it
     * reports onSuccess(null) and returns this container. The numeric viewId becomes this view's
     * Android id.
     */
    @Override
    public View initView(final String viewId, final String pageId, JsonObject data, final MsiContext msiContext) {
        if (msiContext == null || msiContext.getActivity() == null) {
            return null;
        }
        setId(Integer.valueOf(viewId));

        this.msiContext = msiContext;
        this.viewId = viewId;
        this.pageId = pageId;

        // Timestamps from before and after view acquisition, plus one taken from the UI args, are
        // stored on the view in separate slots.
        long nativeStartTime = System.currentTimeMillis();
        long rapterInitDuration = ReportUtil.getTimeStamp(msiContext.getUIArgs());
        JsonObject convertedParams = remapParam(data);
        MsiMapView mMsiMapView = getMsiMapView(convertedParams);
        if (mMsiMapView == null) {
            return null;
        }
        long nativeEndTime = System.currentTimeMillis();
        mMsiMapView.setRaptorTime(rapterInitDuration, 0);
        mMsiMapView.setRaptorTime(nativeStartTime, 1);
        mMsiMapView.setRaptorTime(nativeEndTime, 4);
        mMsiMapView.setPageId(Integer.valueOf(pageId));
        mapView = mMsiMapView;

        mapView.setIsMscNative(true);
        // Registered under the pageId/viewId key so the view can be looked up by that key.
        MsiMapViewManager.setMapViews(MsiMapViewManager.generateKey(pageId, viewId), mMsiMapView);
        mMsiMapView.setListener(new BaseMapApi.MapEventListener(msiContext));
        // Posted so the ready event is sent after initView has returned and the view has been
        // added.
        post(new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    mapView.sendMapuiinforeadyEvent(viewId);
                }
            }
        });

        // When isGoogleMap() is false, queued calls are replayed on the next loop pass. Every map
        // also replays when the native map reports ready, so both may run, and each run registers
        // a fresh RealMapApi.
        if (!mMsiMapView.isGoogleMap()) {
            post(new Runnable() {
                @Override
                public void run() {
                    processApiPatternsForView(viewId, pageId);
                }
            });
        }

        mapView.setNativeMapReadyListener(new MsiMapView.NativeMapReadyListener() {
            @Override
            public void onNativeMapReady() {
                processApiPatternsForView(viewId, pageId);
            }
        });

        // Parameters are applied before the view is added to this layout.
        configMsiMapView(viewId, pageId, convertedParams, false);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        msiContext.onSuccess(null);
        return this;
    }

    /**
     * Returns false before initView has created a view. The apiParams parameter here is the update
     * JSON and shadows the field of the same name.
     */
    @Override
    public boolean updateComponentView(String viewId, String pageId, JsonObject apiParams) {
        if (mapView == null) {
            return false;
        }
        configMsiMapView(viewId, pageId, remapParam(apiParams), true);
        msiContext.onSuccess(null);
        return true;
    }

    /**
     * A null or empty viewId maps to -1; otherwise String.hashCode is used, e.g. "1" gives 49.
     */
    private int hashViewId(String viewId) {
        return TextUtils.isEmpty(viewId) ? -1 : viewId.hashCode();
    }

    /**
     * Null until initView succeeds.
     */
    public MsiMapView getMapView() {
        return mapView;
    }
}
