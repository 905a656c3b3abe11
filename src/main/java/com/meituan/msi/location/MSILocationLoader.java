/*
 * Adapts two location SDKs to IMsiLocationLoader: create builds a fresh instance per Activity and
 * config, which either wraps a NewLocationEngine or builds an older Loader<MtLocation> whose kind
 * depends on the config's load strategy. MsiHornConfig.useNewLocationSdk picks the path at init,
 * and startLocation and stopLocation ask it again with the stored bundleId. Both paths end in
 * dispatchLocationResult, which forwards to the IMsiLocation given to startLocation. On the older
 * path, raw MtLocation results are converted to MsiLocation, with geo and detail data added as the
 * config asks, either inline or on MSIExecutors depending on a grayscale switch.
 */
package com.meituan.msi.location;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.ThreadPoolConfig;
import com.meituan.android.common.locate.loader.LocationParams;
import com.meituan.android.privacy.locate.MtLocationLoaderWrapper;
import com.meituan.android.privacy.locate.lifecycle.Lifecycle;
import com.meituan.android.privacy.locate.lifecycle.LifecycleListener;
import com.meituan.android.singleton.LocationLoaderFactorySingleton;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.util.LocationUtils;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.MsiHornConfig;

import java.util.List;

/**
 * Acts both as the factory (create) and as the loader it returns; the instance create is called on
 * keeps no location state of its own.
 */
public class MSILocationLoader implements IMsiLocationLoader, MsiLocationLoaderCreator {

    public static final String TAG = "MTLocationLoader";
    /**
     * Compared against MtLocation.getCoordinateType in createMsiLocation: COORD_GD yields "gcj02",
     * and every other value, this one included, yields "wgs84".
     */
    public static final int COORD_WGS84 = 0;
    public static final int COORD_GD = 1;
    /**
     * Grayscale key that decides whether MtLocation conversion and listener dispatch move onto
     * MSIExecutors instead of running on the loader's callback thread.
     */
    private static final String LOCATION_SUB_THREAD_HORN_KEY = "1256200_94172039_locationSubThread";
    /**
     * Values of the "indoortype" extra; UNKNOWN_TYPE is also the default used when the extra is
     * absent.
     */
    private static final int INDOOR_TYPE = 1;
    private static final int OUTDOOR_TYPE = 0;
    private static final int UNKNOWN_TYPE = -1;

    /**
     * Older-SDK loader; stays null on the new-SDK path or when creation fails, and stopLocation
     * nulls it, so a later startLocation on this instance reports error 5 instead of restarting.
     */
    private Loader<MtLocation> locationLoader = null;

    /**
     * Volatile because it is read from executor threads; null means results are dropped with a log
     * line.
     */
    private volatile IMsiLocation location = null;
    /**
     * Saved by startLocation on the older path and used only to convert coordinates when the
     * config's source is location_api.
     */
    private String locationType;

    /**
     * Set only on the new-SDK path; the older path leaves it null, and that null is what later
     * start/stop calls pass to useNewLocationSdk.
     */
    private String bundleId;
    private NewLocationEngine locationEngine;

    /**
     * instant_background binds the loader to a custom lifecycle with timer load type; normal uses
     * normal load type; timer and instant_forground both bind to the Activity with timer load
     * type. Returns null when a wrapper is null, and an unlisted strategy throws
     * IllegalStateException.
     */
    @Nullable
    private Loader<MtLocation> createLocationLoaderByStrategy(Activity activity, LocationLoaderConfig locationLoaderConfig, LocationParams locationParams) {
        Loader<MtLocation> mtLocationLoader = null;
        switch (locationLoaderConfig.loadStrategy) {
            default:
                throw new IllegalStateException("Unexpected value: " + locationLoaderConfig.loadStrategy);
            case instant_background:
                // Kept in a field so stopLocation can call onDestroy on the listener the wrapper
                // registers through addListener.
                backgroundUpdateLocationLifecycle = new BackgroundUpdateLocationLifecycle();
                Lifecycle lifecycle = backgroundUpdateLocationLifecycle;
                mtLocationLoader = MtLocationLoaderWrapper.withLifecycle(lifecycle, locationLoaderConfig.token, LocationLoaderFactorySingleton.getInstance())
                        .createMtLocationLoader(activity, ThreadPoolConfig.LoadType.timer, locationParams);
                break;
            case normal: {
                MtLocationLoaderWrapper wrapper = MtLocationLoaderWrapper.with(activity, locationLoaderConfig.token, LocationLoaderFactorySingleton.getInstance());
                if (wrapper != null) {
                    mtLocationLoader = wrapper.createMtLocationLoader(activity, ThreadPoolConfig.LoadType.normal, locationParams);
                } else {
                    ApiLog.loganLogic(TAG + " normal MtLocationLoaderWrapper is null");
                }
                ApiLog.loganLogic("Create LocationLoader Type：normal");
                break;
            }
            case timer: {
                MtLocationLoaderWrapper wrapper = MtLocationLoaderWrapper.with(activity, locationLoaderConfig.token, LocationLoaderFactorySingleton.getInstance());
                if (wrapper != null) {
                    mtLocationLoader = wrapper.createMtLocationLoader(activity, ThreadPoolConfig.LoadType.timer, locationParams);
                }
                ApiLog.loganLogic("Create LocationLoader Type: timer");
                break;
            }
            case instant_forground: {
                MtLocationLoaderWrapper wrapper = MtLocationLoaderWrapper.with(activity, locationLoaderConfig.token, LocationLoaderFactorySingleton.getInstance());
                if (wrapper != null) {
                    mtLocationLoader = wrapper.createMtLocationLoader(activity, ThreadPoolConfig.LoadType.timer, locationParams);
                } else {
                    ApiLog.loganLogic(TAG + " instant_forground MtLocationLoaderWrapper is null");
                }
                break;
            }
        }
        return mtLocationLoader;
    }

    /**
     * Reads the volatile listener once into a local, so a stopLocation clearing it between the
     * null check and the call cannot cause a NullPointerException.
     */
    private void dispatchLocationResult(int error, @Nullable MsiLocation loc, @Nullable String msg) {
        IMsiLocation listener = this.location;
        if (listener == null) {
            ApiLog.loganLogic("location callback is null");
            return;
        }
        listener.onLocation(error, loc, msg);
    }

    @Override
    @NonNull
    public IMsiLocationLoader create(@NonNull Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig) {
        // A new instance is created and initialised rather than this one, so each Activity/config
        // pair gets its own listener and loader state.
        MSILocationLoader loader = new MSILocationLoader();
        loader.initMtLocationLoader(activity, locationLoaderConfig);
        return loader;
    }

    public void initMtLocationLoader(@NonNull Activity activity, @NonNull final LocationLoaderConfig locationLoaderConfig) {
        // 判断是否使用新的定位SDK
        if (MsiHornConfig.useNewLocationSdk(locationLoaderConfig.bundleId)) {
            bundleId = locationLoaderConfig.bundleId;
            // 使用新的定位SDK
            locationEngine = new NewLocationEngine(locationLoaderConfig, new LocationEngineCallback() {
                @Override
                public void onLocationResult(int error, @Nullable MsiLocation location, @Nullable String msg) {
                    dispatchLocationResult(error, location, msg);
                }
            });
        } else {
            // 使用老的定位SDK
            LocationParams params = new LocationParams();
            // Config values are passed as strings: numbers via Integer.toString, booleans as
            // "TRUE" or "FALSE", and a null businessName as an empty string.
            params.put("locationTimeout", Integer.toString(locationLoaderConfig.getGpsWaitTime()));
            params.put("isGearsResultNeedBearingForce", "TRUE");
            params.put("IsGearsResultNeedBearingWhenGpsLost", "TRUE");
            params.put("deliverInterval", Integer.toString(locationLoaderConfig.getDeliverInterval()));
            params.put("cacheValidTime", Integer.toString(locationLoaderConfig.getCacheValidTime()));
            params.put("gpsMinDataTakeEffect", locationLoaderConfig.isGpsMinDataTakeEffect() ? "TRUE" : "FALSE");
            params.put("gpsMinTime", Integer.toString(locationLoaderConfig.getGpsMinTime()));
            params.put("gpsMinDistance", Integer.toString(locationLoaderConfig.getGpsMinDistance()));
            params.put("business_id", locationLoaderConfig.businessName == null ? "" : locationLoaderConfig.businessName);
            params.put("location_mode", locationLoaderConfig.getLocationMode());
            params.put("gpsFixFirstWait", Integer.toString(locationLoaderConfig.getGpsFixFirstWait()));

            locationLoader = createLocationLoaderByStrategy(activity, locationLoaderConfig, params);
            // Returning here leaves no listener registered; startLocation later detects the null
            // loader and reports error 5 itself.
            if (locationLoader == null) {
                ApiLog.loganLogic(TAG + " locationLoader is null, token:" + locationLoaderConfig.token);
                return;
            }

            locationLoader.registerListener(Process.myPid(), new Loader.OnLoadCompleteListener<MtLocation>() {
                @Override
                public void onLoadComplete(Loader<MtLocation> loader, MtLocation location) {
                    if (location == null) {
                        // A null result is reported as status 5 with a fixed message, which
                        // bypasses the code-to-name mapping because the message is non-empty.
                        onMapLocationDispatch(5, null, "location info not found", locationLoaderConfig);
                        return;
                    }
                    int statusCode = location.getStatusCode();
                    if (statusCode == 0) {
                        boolean removeMock = MsiHornConfig.getHornConfig().isRemoveLocationMock;
                        onMapLocationDispatch(0, location, null, locationLoaderConfig);
                    } else {
                        //定位失败
                        String msg = "";
                        // 未授予定位权限时提示 auth denied
                        if (!LocationUtils.isGrantedLocationPermission(ApiPortalGlobalEnv.getContext(), locationLoaderConfig.token)) {
                            msg = "auth denied";
                        }
                        // msg is "auth denied" only when location permission for the token is
                        // missing; otherwise it is empty and resolveLocationErrorMsg substitutes a
                        // name, e.g. statusCode 3 becomes "STATUS_NETWORK_ERROR".
                        onMapLocationDispatch(statusCode, null, msg, locationLoaderConfig);
                    }
                }
            });
        }
    }

    /**
     * Checks the listener first to skip conversion when nobody is listening, and resolves the
     * message on the calling thread. With the switch on, conversion and callback run later on
     * MSIExecutors, and dispatchLocationResult re-reads the listener, so a stopLocation in between
     * drops the result.
     */
    void onMapLocationDispatch(final int error, @Nullable final MtLocation location, final String errorMsg, final LocationLoaderConfig locationLoaderConfig) {
        if (this.location == null) {
            ApiLog.loganLogic(TAG + " iLocation is null");
            return;
        }
        final String dispatchErrMsg = resolveLocationErrorMsg(error, errorMsg);

        if (MsiGrayscaleConfig.shouldExecNewCode(LOCATION_SUB_THREAD_HORN_KEY)) {

            MSIExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    MsiLocation msiLocation = createMsiLocationIfNeed(location, locationLoaderConfig);
                    dispatchLocationResult(error, msiLocation, dispatchErrMsg);
                }
            });
        } else {

            MsiLocation msiLocation = createMsiLocationIfNeed(location, locationLoaderConfig);
            dispatchLocationResult(error, msiLocation, dispatchErrMsg);
        }
    }


    /**
     * Failure paths pass a null MtLocation, so the listener gets the error code with a null
     * location.
     */
    @Nullable
    private MsiLocation createMsiLocationIfNeed(@Nullable MtLocation location, LocationLoaderConfig locationLoaderConfig) {
        if (location == null) {
            return null;
        }
        return createMsiLocation(location, locationLoaderConfig);
    }

    /**
     * Synchronized with stopLocation. The listener is stored before branching so both SDK paths
     * dispatch to it; startLoading runs only if the loader is not already started, so repeated
     * calls just replace the listener and locationType.
     */
    @Override
    public synchronized void startLocation(IMsiLocation location, String locationType) {
        this.location = location;
        // 判断是否使用新的定位SDK
        if (MsiHornConfig.useNewLocationSdk(bundleId)) {
            if (locationEngine != null) {
                locationEngine.start(locationType);
            }
            return;
        }
        this.locationType = locationType;
        if (locationLoader == null) {
            ApiLog.loganLogic("locationLoader is null");
            if (location != null) {
                // Reported directly to the argument, not via dispatchLocationResult, so this error
                // is not moved to a worker thread.
                location.onLocation(5, null, "locationLoader is null");
            }
            return;
        }
        if (!locationLoader.isStarted()) {
            locationLoader.startLoading();
        }
    }

    /**
     * On the new-SDK path only the engine is stopped and the listener is kept; on the older path
     * the listener is cleared, the loader is stopped and dropped, and any lifecycle listener from
     * instant_background receives onDestroy.
     */
    @Override
    public synchronized void stopLocation() {
        // 判断是否使用新的定位SDK
        if (MsiHornConfig.useNewLocationSdk(bundleId)) {
            if (locationEngine != null) {
                locationEngine.stop();
            }
            return;
        }
        this.location = null;
        if (locationLoader != null) {
            locationLoader.stopLoading();
            locationLoader = null;
        }
        if (backgroundUpdateLocationLifecycle != null) {
            if (backgroundUpdateLocationLifecycle.listener != null) {
                backgroundUpdateLocationLifecycle.listener.onDestroy();
            }
        }
    }

    /**
     * A lifecycle with no events of its own: it keeps only the latest listener added, and its sole
     * signal is the onDestroy call from stopLocation.
     */
    public static class BackgroundUpdateLocationLifecycle implements Lifecycle {

        LifecycleListener listener;

        @Override
        public void addListener(@NonNull LifecycleListener lifecycleListener) {
            listener = lifecycleListener;
        }
    }

    /**
     * A non-empty errorMsg always wins. Otherwise codes 1 to 10 map to fixed names; any other
     * code, including 0, returns errorMsg unchanged, so error 0 with a null message yields null
     * and error 3 with "" yields "STATUS_NETWORK_ERROR".
     */
    private String resolveLocationErrorMsg(final int error, final String errorMsg) {
        // 当响应了错误信息时，直接使用响应的msg。
        if(!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }

        String dispatchErrMsg = errorMsg;
        switch (error) {
            case 2:
                dispatchErrMsg = "STATUS_INVALID_PARAMETERS";
                break;
            case 7:
                dispatchErrMsg = "STATUS_CLIENT_EXCEPTION";
                break;
            case 6:
                dispatchErrMsg = "STATUS_AUTH_FAILED";
                break;
            case 4:
                dispatchErrMsg = "STATUS_JSON_ERROR";
                break;
            case 5:
                dispatchErrMsg = "STATUS_SERVER_ERROR";
                break;
            case 3:
                dispatchErrMsg = "STATUS_NETWORK_ERROR";
                break;
            case 10:
                dispatchErrMsg = "STATUS_HTTP_HIJACK_RESPONSE";
                break;
            case 8:
                dispatchErrMsg = "STATUS_INIT_FAILED";
                break;
            case 9:
                dispatchErrMsg = "STATUS_PERMISSONS_ERROR";
                break;
            case 1:
                dispatchErrMsg = "STATUS_SINGLE_WIFI_WITHOUT_CELL";
                break;
            default:
                break;
        }
        return dispatchErrMsg;
    }


    /**
     * Does nothing, not even locationUseTime, when extras are missing. Absent "fromWhere" and
     * "from" become "unknown", and an absent "indoorscore" reads as 0.0. An "indoortype" outside
     * -1, 0 and 1 leaves indoortype unset.
     */
    private void addLocationDetail(MsiLocation msiloc, MtLocation location) {
        if ((location == null) || (location.getExtras() == null)) {
            ApiLog.loganLogic("geo info is null");
            return;
        }
        Bundle extras = location.getExtras();
        if (extras == null) {
            return;
        }
        msiloc.locationUseTime = location.getTime();
        String fromWhere = extras.getString("fromWhere", "unknown");
        msiloc.fromWhere = fromWhere;

        String from = extras.getString("from", "unknown");
        msiloc.originFrom = from;

        double score = extras.getDouble("indoorscore");
        msiloc.indoorscore = score;
        msiloc.wifiInfo = extras.getParcelableArrayList("wifiInfo");
        int result = extras.getInt("indoortype", UNKNOWN_TYPE);
        if (result == OUTDOOR_TYPE) {
            msiloc.indoortype = "outdoor";
        } else if (result == INDOOR_TYPE) {
            msiloc.indoortype = "indoor";
        } else if (result == UNKNOWN_TYPE) {
            msiloc.indoortype = "unknown";
        }
    }

    private void addGeoToMsiLocation(MsiLocation msiloc, MtLocation location) {
        if (location == null) {
            ApiLog.loganLogic("geo info is null");
            return;
        }

        // address
        LocationDataProcessor.getAddress(location, msiloc);

        msiloc.detailTypeName = LocationDataProcessor.detailTypeName(location);

        // aois
        msiloc.aois = LocationDataProcessor.getAOIs(location);

        // pois
        List<MsiLocation.PoiInfo> pois = LocationDataProcessor.getPOIs(location);
        // Indoors is derived from the same POI list that is then stored, so both fields stay
        // consistent.
        msiloc.indoors = LocationDataProcessor.getIndoors(pois);
        msiloc.pois = pois;
        msiloc.openCity = LocationDataProcessor.getOpenCity(location);

        msiloc.mall = LocationDataProcessor.getMall(location);
    }

    /**
     * For the location_api source, convertLonLat's result is read as index 0 longitude and index 1
     * latitude; other sources copy raw coordinates. verticalAccuracy is read only on API 26 and
     * above, otherwise 0, and horizontalAccuracy is always 0.
     */
    @NonNull
    private MsiLocation createMsiLocation(@NonNull MtLocation location, LocationLoaderConfig locationLoaderConfig) {

        LocationLoaderConfig.Source source = locationLoaderConfig.sourceFrom;
        MsiLocation msiloc = new MsiLocation();
        if (source == LocationLoaderConfig.Source.location_api) {
            double[] doubles = LocationDataProcessor.convertLonLat(this.locationType, location);
            msiloc.latitude = doubles[1];
            msiloc.longitude = doubles[0];
        } else {
            msiloc.latitude = location.getLatitude();
            msiloc.longitude = location.getLongitude();
        }
        if (location.getCoordinateType() == COORD_GD) {
            msiloc.type = "gcj02";
        } else {
            msiloc.type = "wgs84";
        }
        msiloc.direction = location.getBearing();
        msiloc.speed = location.getSpeed();
        msiloc.accuracy = location.getAccuracy();
        msiloc.altitude = location.getAltitude();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            msiloc.verticalAccuracy = location.getVerticalAccuracyMeters();
        } else
            msiloc.verticalAccuracy = 0.0F;
        msiloc.horizontalAccuracy = 0;

        msiloc.provider = LocationDataProcessor.getLocationProvider(location);
        msiloc._mtGotTimestamp = LocationDataProcessor.getDBProvideTime(location);
        msiloc.mtTimestamp = LocationDataProcessor.getProvideTime(location);
        msiloc.adcode = LocationDataProcessor.getAdCode(location);
        msiloc.floor = LocationDataProcessor.getFloor(location);
        msiloc.businessId = locationLoaderConfig.businessName;
        // 定位成功的状态码 0 对外转换为 200
        msiloc.statusCode = location.getStatusCode() == 0 ? 200 : location.getStatusCode();

        msiloc.token = locationLoaderConfig.token;
        // Geo data is added if either flag is set, and detail extras only when isNeedDetailResult
        // is true.
        if (locationLoaderConfig.isGeo() || locationLoaderConfig.enableGeoData()) {

            addGeoToMsiLocation(msiloc, location);
        }

        if (locationLoaderConfig.isNeedDetailResult()) {
            addLocationDetail(msiloc, location);
        }

        return msiloc;
    }

    /**
     * Assigned only by the instant_background strategy, and never reset by stopLocation.
     */
    private BackgroundUpdateLocationLifecycle backgroundUpdateLocationLifecycle;
}
