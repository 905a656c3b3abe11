/*
 * Drives the newer location manager: the constructor builds one request from the config and one
 * listener, start registers that listener for a single update under the normal strategy or for
 * continuous updates otherwise, and stop removes it. Each fix is converted by LocationConverter
 * and passed to the LocationEngineCallback. Every start and stop increments requestGeneration.
 * When the grayscale switch moves handling onto MSIExecutors, a queued result is discarded if the
 * generation changed before it runs.
 */
package com.meituan.msi.location;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationManager;
import com.sankuai.meituan.location.api.MTLocationRequest;

public class NewLocationEngine {

    private MTLocationListener mtLocationListener;
    private MTLocationManager mtLocationManager;
    private MTLocationRequest mtLocationRequest;
    /**
     * Set only after a request is registered without throwing; while false, stop skips removal.
     */
    private boolean isStarted = false;
    /**
     * Volatile because executor tasks compare it against the value captured when their update
     * arrived.
     */
    private volatile int requestGeneration = 0;
    private LocationEngineCallback callback;
    private String locationType;
    private LocationLoaderConfig locationLoaderConfig;
    private static final String LOCATION_SUB_THREAD_HORN_KEY = "1256200_94172039_locationSubThread";

    /**
     * Init exceptions are only logged; the manager, request or listener may then be null, and a
     * later start's failure is caught and reported as SERVER_ERROR.
     */
    public NewLocationEngine(@NonNull LocationLoaderConfig locationLoaderConfig, @NonNull LocationEngineCallback callback) {
        this.callback = callback;
        this.locationLoaderConfig = locationLoaderConfig;
        try {
            initNewLocationComponents(locationLoaderConfig);
            ApiLog.loganLogic("NewLocationEngine initialized for token: " + locationLoaderConfig.token);
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to initialize NewLocationEngine: " + e.getMessage());
        }
    }

    /**
     * Maps gpsMinTime, gpsMinDistance and gpsWaitTime from the config onto the request and always
     * asks for extra info.
     */
    private void configureMTLocationRequest(LocationLoaderConfig config) {
        mtLocationRequest.setNeedExtraInfo(true);  // 获取扩展信息
        mtLocationRequest.setMinTimeInterval(config.getGpsMinTime());  // 对应 gpsMinTime
        mtLocationRequest.setMinDistanceInterval(config.getGpsMinDistance());  // 对应 gpsMinDistance

        // 定位超时时间 (gpsWaitTime 参数)
        mtLocationRequest.setTimeout(config.getGpsWaitTime());
    }

    /**
     * A null fix or any exception, including one thrown by the callback itself, is reported as
     * SERVER_ERROR. For single-shot requests handled on the main looper, stop runs after the
     * callback; on the executor path the listener has already stopped.
     */
    private void handleLocationChanged(MTLocation location) {
        try {
            if (location != null) {
                MsiLocation msiLocation = LocationConverter.convertMTLocationToMsiLocation(location, locationLoaderConfig, locationType);
                if (callback != null) {
                    int error = MTLocation.LocationStatus.SUCCESS.getValue();
                    callback.onLocationResult(error, msiLocation, null);
                } else {
                    ApiLog.loganLogic("callback is null, location data lost");
                }
                // 判断定位策略
                if (locationLoaderConfig.loadStrategy == LocationLoaderConfig.LoadStrategy.normal
                        && Looper.myLooper() == Looper.getMainLooper()) {
                    // On the main looper, stopped after the callback, so the single result is delivered first.
                    stop(); // 单次定位
                }
            } else {
                if (callback != null) {
                    callback.onLocationResult(MTLocation.LocationStatus.SERVER_ERROR.getValue(), null, "MTLocation is null");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onLocationResult(MTLocation.LocationStatus.SERVER_ERROR.getValue(), null, "Location processing error: " + e.getMessage());
            }
        }
    }

    private void initNewLocationComponents(LocationLoaderConfig config) {
        mtLocationManager = MTLocationManager.instance();
        // An empty token falls back to the bundle id as the request's key.
        mtLocationRequest = new MTLocationRequest(TextUtils.isEmpty(config.token) ? config.bundleId : config.token);
        
        // 配置请求参数
        configureMTLocationRequest(config);
        createMTLocationListener();
    }

    public void start(@NonNull String locationType) {
        // Incremented first, so results queued by any earlier request fail the generation check
        // and are discarded.
        requestGeneration++;
        try {
            this.locationType = locationType;
            if (locationLoaderConfig.loadStrategy == LocationLoaderConfig.LoadStrategy.normal) {
                // 是否是单次定位
                mtLocationManager.requestSingleMTLocationUpdate(mtLocationRequest, mtLocationListener,
                        Looper.getMainLooper());
            } else {
                mtLocationManager.requestMTLocationUpdates(mtLocationRequest, mtLocationListener,
                        Looper.getMainLooper());
            }

            isStarted = true;
            ApiLog.loganLogic("Location request started with strategy: " + locationLoaderConfig.loadStrategy);
        } catch (Exception e) {
            if (callback != null) {
                callback.onLocationResult(MTLocation.LocationStatus.SERVER_ERROR.getValue(), null, "Failed to start location: " + e.getMessage());
            }
        }
    }

    public void stop() {
        // Incremented even when not started, so pending executor tasks are always invalidated; if
        // removal throws, isStarted stays true.
        requestGeneration++;
        if (!isStarted) return;
        try {
            if (mtLocationManager != null && mtLocationListener != null) {
                // 停止定位监听
                mtLocationManager.removeMTLocationUpdates(mtLocationListener);
            }
            isStarted = false;
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to stop location: " + e.getMessage());
        }
    }

    private void createMTLocationListener() {
        mtLocationListener = new MTLocationListener() {
            @Override
            public void onMTLocationChanged(final MTLocation location) {
                if (MsiGrayscaleConfig.shouldExecNewCode(LOCATION_SUB_THREAD_HORN_KEY)) {
                    if (locationLoaderConfig.loadStrategy == LocationLoaderConfig.LoadStrategy.normal) {
                        // stop increments requestGeneration, so the generation must be captured
                        // after it; capturing it before would make this single result fail its own
                        // check.
                        stop(); // 单次定位
                    }
                    final int generation = requestGeneration;
                    MSIExecutors.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == requestGeneration) {
                                handleLocationChanged(location);
                            }
                        }
                    });
                } else {
                    handleLocationChanged(location);
                }
            }
        };
    }
}
