/*
 * Supplies location values for prefetch keys from three sources: a live fix requested once and
 * waited for on the calling thread, a cached location read once, and the host's selected city.
 * getValue serves the location, actual_location, last_location and selected_city keys.
 * getValueWithConfig serves the cache_first_location keys, which compare the cache's age against a
 * validity time from the URL config or the global config. getValue also resolves integer_-prefixed
 * keys without the prefix and scales the result to a long by 1e6. canHandle admits exactly the
 * listed keys and their integer_ forms.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.msc.common.utils.LocationUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchDataProvider;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;
import com.meituan.msc.modules.api.map.EngineLocationCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.IMsiLocation;
import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msi.location.MsiLocationLoaderProvider;
import com.meituan.msi.provider.LocationLoaderConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class LocationDataProvider extends PrefetchDataProvider {
    /**
     * Falls back to an empty config when the constructor gets null, so config fields may be null
     * or empty.
     */
    private DataPrefetchConfig.LocationConfig config = new DataPrefetchConfig.LocationConfig();
    private MSCEngine engine;
    /**
     * Filled by loadCachedLocation at most once; stays null if no cache existed at that moment.
     */
    private MsiLocation cachedLocation;
    private volatile boolean cachedLoaded = false;
    /**
     * Set only after an attempt that reached the wait; a missing permission or loader leaves it
     * false, so a later call tries again.
     */
    private volatile boolean locationRequested = false;

    /**
     * Live fix from the last request; null when the request failed, timed out or never ran.
     */
    private MsiLocation latestLocation;

    /**
     * Keys this provider accepts; the cache_first_location keys are resolved only by
     * getValueWithConfig.
     */
    private static String[] locationKeys = {
            "location.longitude",
            "location.latitude",
            "location.accuracy",
            "actual_location.longitude",
            "actual_location.latitude",
            "actual_location.accuracy",
            "last_location.longitude",
            "last_location.latitude",
            "last_location.accuracy",
            "cache_first_location.longitude",
            "cache_first_location.latitude",
            "cache_first_location.accuracy",
            "selected_city.longitude",
            "selected_city.latitude"
    };

    public LocationDataProvider(DataPrefetchConfig.LocationConfig locationConfig, MSCEngine engine) {
        if (locationConfig != null) {
            this.config = locationConfig;
        }
        this.engine = engine;
    }

    /**
     * Blocks the calling thread until a fix arrives or the wait ends (15 s with the new prefetch
     * flag, 30 s otherwise). A timeout leaves latestLocation null unless a fix came and still
     * counts as requested, so no new request follows.
     */
    private void requestLocation() {
        if (locationRequested) {
            return;
        }

        String locationType = config.type;
        if (TextUtils.isEmpty(locationType)) {
            // An empty configured type falls back to wgs84.
            locationType = "wgs84";
        }

        boolean hasPermission = LocationUtils.hasLocationPermission(MSCEnvHelper.getContext(), config.sceneToken);
        if (!hasPermission) {
            MSCLogger.info("MSCDynamicDataPrefetch", "auth denied before request location");
            return;
        }

        // 执行定位
        if (engine.enableNewPrefetch) {
            CountDownLatch latch = new CountDownLatch(1);
            // The callback is passed inside a WeakReference; success stores the fix, and either
            // outcome releases the latch.
            LocationUtils.requestLocation(config.sceneToken, locationType, new WeakReference<>(new EngineLocationCallback() {
                @Override
                public void onSuccess(MsiLocation location) {
                    latestLocation = location;
                    latch.countDown();
                }

                @Override
                public void onFail() {
                    latch.countDown();
                }
            }));
            try {
                // The await result is ignored, so a timeout carries on the same way as a completed
                // request.
                latch.await(15L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                MSCLogger.info("MSCDynamicDataPrefetch", "getLocation timeout");
            }
            locationRequested = true;
            return;
        }

        LocationLoaderConfig locationLoaderConfig = new LocationLoaderConfig();
        locationLoaderConfig.token = config.sceneToken;
        locationLoaderConfig.loadStrategy = LocationLoaderConfig.LoadStrategy.normal;

        if (engine == null) {
            return;
        }
        Activity activity = engine.getActivityHolder().getActivity();
        // A host that sets no loader provider gets no loader, as when the provider makes none.
        MsiLocationLoaderProvider loaderProvider = MSCEnvHelper.getILocationLoaderProvider();
        IMsiLocationLoader locationLoader = loaderProvider != null ? loaderProvider.create(activity, locationLoaderConfig) : null;
        if (locationLoader == null) {
            MSCLogger.info("MSCDynamicDataPrefetch", "location failed, locationLoader is null");
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        MSCLogger.info("MSCDynamicDataPrefetch", "startLocation type: " + locationType + " sceneToken: " + locationLoaderConfig.token);
        locationLoader.startLocation(new IMsiLocation() {
            @Override
            public void onLocation(int status, MsiLocation location, String message) {
                // Only a successful status stores the fix, but any status releases the waiting
                // thread.
                if (status == IMsiLocationLoader.STATUS_SUCCESS) {
                    latestLocation = location;
                }
                latch.countDown();
            }
        }, locationType);
        try {
            latch.await(30L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            MSCLogger.info("MSCDynamicDataPrefetch", "getLocation timeout");
        }
        // The loader is stopped whether the wait ended by callback, timeout or interrupt.
        locationLoader.stopLocation();
        locationRequested = true;
    }

    /**
     * Live fix only, with no cached fallback; these three back the actual_location keys and the
     * expired or missing cases of cache_first.
     */
    private Double getLongitude() {
        requestLocation();
        if (latestLocation != null) {
            return latestLocation.longitude;
        }
        return null;
    }

    private Double getLatitude() {
        requestLocation();
        if (latestLocation != null) {
            return latestLocation.latitude;
        }
        return null;
    }

    private Float getAccuracy() {
        requestLocation();
        if (latestLocation != null) {
            return latestLocation.accuracy;
        }
        return null;
    }

    /**
     * Reads the cache once per provider, so a later cache update is not seen, unlike
     * getValueWithConfig, which reads the cache on every call.
     */
    private void loadCachedLocation() {
        if (cachedLoaded) {
            return;
        }

        MsiLocation location = LocationUtils.getCachedLocation(config.sceneToken, config.type);
        if (location != null) {
            cachedLocation = location;
        }
        cachedLoaded = true;
    }


    @Override
    public Object getValue(String key) {
        // String.replace removes every integer_ occurrence; the value is then multiplied by 1e6
        // and truncated toward zero, so a latitude of 39.5 becomes 39500000. A null value stays
        // null, and integer_ forms of cache_first keys give null because getValue does not resolve
        // those keys.
        if (key != null && key.startsWith("integer_")) {
            Number value = (Number) getValue(key.replace("integer_", ""));
            return value != null ? (long) (value.doubleValue() * 1e6) : null;
        }

        if (TextUtils.equals(key,"location.longitude")) {
            requestLocation();
            // 优先使用实时定位，否则使用历史定位
            if (latestLocation == null) {
                loadCachedLocation();
                return cachedLocation != null ? cachedLocation.longitude : null;
            } else {
                return latestLocation.longitude;
            }
        } else if (TextUtils.equals(key,"location.latitude")) {
            requestLocation();
            // 优先使用实时定位，否则使用历史定位
            if (latestLocation == null) {
                loadCachedLocation();
                return cachedLocation != null ? cachedLocation.latitude : null;
            } else {
                return latestLocation.latitude;
            }
        } else if (TextUtils.equals(key, "location.accuracy")) {
            requestLocation();
            // 优先使用实时定位，否则使用历史定位
            if (latestLocation == null) {
                loadCachedLocation();
                return cachedLocation != null ? cachedLocation.accuracy : null;
            } else {
                return latestLocation.accuracy;
            }
        } else if (TextUtils.equals(key,"actual_location.longitude")) {
            // actual_location keys never fall back to the cache, so they give null without a live
            // fix.
            return getLongitude();
        } else if (TextUtils.equals(key, "actual_location.latitude")) {
            return getLatitude();
        } else if (TextUtils.equals(key, "actual_location.accuracy")) {
            return getAccuracy();
        } else if (TextUtils.equals(key, "last_location.longitude")) {
            // 始终使用历史定位
            loadCachedLocation();
            // No live request is made for last_location keys, so they return without blocking.
            return (cachedLocation != null ? cachedLocation.longitude : null);
        } else if (TextUtils.equals(key,"last_location.latitude")) {
            loadCachedLocation();
            return (cachedLocation != null ? cachedLocation.latitude : null);
        } else if (TextUtils.equals(key, "last_location.accuracy")) {
            loadCachedLocation();
            return (cachedLocation != null ? cachedLocation.accuracy : null);
        } else if (TextUtils.equals(key,"selected_city.longitude")) {
            // selected_city keys come from the city controller and never trigger a location
            // request. Without a city controller from the host they give null.
            return MSCEnvHelper.getCityController() != null ? MSCEnvHelper.getCityController().getLongitude() : null;
        } else if (TextUtils.equals(key, "selected_city.latitude")) {
            return MSCEnvHelper.getCityController() != null ? MSCEnvHelper.getCityController().getLatitude() : null;
        }

        // Unknown keys, including null, give null.
        return null;
    }

    @Override
    public Object getValueWithConfig(String key, PrefetchURLConfig urlConfig) {
        if (TextUtils.equals(key,"cache_first_location.longitude")) {
            MsiLocation location = LocationUtils.getCachedLocation(config.sceneToken, config.type);
            if (location == null) {
                // 历史缓存无效时，查询实时定位
                return getLongitude();
            }

            // 优先使用辅助URL中的配置，否则读取全局配置
            Long cacheLocationValidTime = urlConfig.cacheLocationValidTime;
            // Validity comes from the URL config, then the global config, then -1, which means a
            // cached fix never expires.
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime = config.cacheLocationValidTime;
            }
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime =  -1L;
            }

            long interval = System.currentTimeMillis() - location.mtTimestamp;
            // E.g. with a validity of 60000 ms, a fix 90000 ms old is expired and the live fix is
            // used (null if none comes), while one 30000 ms old is returned as is.
            if (interval >= cacheLocationValidTime && cacheLocationValidTime != -1) {
                // 历史定位超过存活时间，以实时定位为准
                return getLongitude();
            } else {
                // 历史定位未过期
                return location.longitude;
            }
        } else if (TextUtils.equals(key,"cache_first_location.latitude")) {
            // Same rule as for longitude, returning the latitude.
            MsiLocation location = LocationUtils.getCachedLocation(config.sceneToken, config.type);
            if (location == null) {
                // 历史缓存无效时，查询实时定位
                return getLatitude();
            }

            // 优先使用辅助URL中的配置，否则读取全局配置
            Long cacheLocationValidTime = urlConfig.cacheLocationValidTime;
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime = config.cacheLocationValidTime;
            }
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime =  -1L;
            }

            long interval = System.currentTimeMillis() - location.mtTimestamp;
            if (interval >= cacheLocationValidTime && cacheLocationValidTime != -1) {
                // 历史定位超过存活时间，以实时定位为准
                return getLatitude();
            } else {
                // 历史定位未过期
                return location.latitude;
            }
        } else if (TextUtils.equals(key, "cache_first_location.accuracy")) {
            // Same rule as for longitude, returning the accuracy.
            MsiLocation location = LocationUtils.getCachedLocation(config.sceneToken, config.type);
            if (location == null) {
                // 历史缓存无效时，查询实时定位
                return getAccuracy();
            }

            // 优先使用辅助URL中的配置，否则读取全局配置
            Long cacheLocationValidTime = urlConfig.cacheLocationValidTime;
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime = config.cacheLocationValidTime;
            }
            if (cacheLocationValidTime == null) {
                cacheLocationValidTime =  -1L;
            }

            long interval = System.currentTimeMillis() - location.mtTimestamp;
            if (interval >= cacheLocationValidTime && cacheLocationValidTime != -1) {
                // 历史定位超过存活时间，以实时定位为准
                return getAccuracy();
            } else {
                // 历史定位未过期
                return location.accuracy;
            }
        }
        return null;
    }


    @Override
    public boolean canHandle(String key) {
        for (String locationKey : locationKeys) {
            if (TextUtils.equals(locationKey, key)) {
                return true;
            }

            if (TextUtils.equals("integer_" + locationKey, key)) {
                return true;
            }
        }
        return false;
    }
}
