/*
 * Serves last-known locations from LastKnownLocationCache and decides whether a fresh fix is
 * needed. readCacheAndDoWork answers at once from the in-memory entry for a provider when that
 * entry is fresh. Otherwise it loads the latest entry on a worker thread and judges its age with
 * isExpired, which adds random jitter when the interval is exactly 15 minutes. writeCache filters
 * and throttles saved locations and reports their coordinates to the history recorder. The
 * first-in-main-process flag is shared by both paths: the first miss in the main process skips the
 * read, and any accepted write clears the flag.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.LastKnownLocationCache;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.privacy.interfaces.monitor.LocationHistoryRecorder;
import com.meituan.android.privacy.interfaces.monitor.LogDelegateFactory;
import com.meituan.android.privacy.locate.LocationCacheManager;
import com.meituan.android.privacy.locate.LocationConfig;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Random;

public class LocationCacheManagerImpl implements ILocationManager {
    /**
     * Only this exact interval gets jitter; an interval of 14 or 16 minutes is used as given.
     */
    private static final int SPECIAL_CACHE_TIME = 15 * 60 * 1000;
    private static final int RANDOM_EXPIRED_TIME = 5 * 60 * 1000;
    //3S写一次缓存
    private static final long MIN_WRITE_CACHE_INTERVAL = 3 * 1000L;
    private volatile static LocationCacheManagerImpl sInstance;
    private boolean mFirstInMainProcess = true;
    private MtLocation mTmpLocation;
    private long mLastWriteTime;
    /**
     * Jitter in the range [0, 5 min), rolled again each time a 15-minute check finds an entry
     * expired.
     */
    private long mRandomTime = new Random().nextInt(RANDOM_EXPIRED_TIME);

    private LocationCacheManagerImpl() {
    }

    public static @NonNull
    LocationCacheManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (LocationCacheManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new LocationCacheManagerImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public MtLocation getCache() {
        LocationConfig.ILocationInterceptor locationInterceptor = LocationConfig.getLocationInterceptor();
        MtLocation tmp = LastKnownLocationCache.getInstance().getLatest();
        if (locationInterceptor != null) {
            return locationInterceptor.intercept(tmp);
        }
        return tmp;
    }

    @Override
    public void readCacheAndDoWork(String provider, final Context context, final boolean perMin, final long intervalTime, @NonNull final LocationCacheManager.CacheListener listener) {
        // The listener may be called on the caller's thread (a fresh hit, or the first miss in the
        // main process) or later on a worker thread (realRead).
        final MtLocation cache = LastKnownLocationCache.getInstance().getByProvider(provider);
        if (cache != null) {
            if (isExpired(cache.getTime(), intervalTime)) {
                realRead(context, intervalTime, listener);
            } else {
                listener.onLocationCachePrepared(cache, false);
            }
        } else {
            // Only the first miss in the main process, and only before any write, reports null
            // with needLocation true without reading; later misses go through realRead.
            if (ProcessUtils.isMainProcess(context) && mFirstInMainProcess) {
                mFirstInMainProcess = false;
                listener.onLocationCachePrepared(null, true);
                return;
            }
            realRead(context, intervalTime, listener);
        }

    }

    private boolean isExpired(long time, long intervalTime) {
        boolean specialTime = false;
        if (intervalTime == SPECIAL_CACHE_TIME) {
            specialTime = true;
            intervalTime += mRandomTime;
        }
        long diff = System.currentTimeMillis() - time;
        // A negative age means the stored time is in the future, so it also counts as expired.
        // Example: an interval of 900000 with jitter 120000 gives a limit of 1020000, so an entry
        // 1000000 ms old is fresh and one 1100000 ms old is expired.
        boolean expired = diff > intervalTime || diff < 0;
        if (specialTime && expired) {
            mRandomTime = new Random().nextInt(RANDOM_EXPIRED_TIME);
        }
        return expired;
    }

    private void realRead(final Context context, final long intervalTime, final LocationCacheManager.CacheListener listener) {
        Jarvis.newThread("privacy-location-read-locate", new Runnable() {
            @Override
            public void run() {
                MtLocation mtLocation = LastKnownLocationCache.getInstance().loadLatest(context);

                boolean needLocation = mtLocation == null || isExpired(mtLocation.getTime(), intervalTime);
                listener.onLocationCachePrepared(mtLocation, needLocation);
            }
        }).start();
    }

    @Override
    public void writeCache(final Context context, MtLocation savedLocation) {
        if (!LocationUtils.isValidLatLon(savedLocation)) {
            return;
        }
        // Reference comparison: the same object passed twice is ignored, while an equal but
        // distinct object is processed.
        if (mTmpLocation == savedLocation) {
            return;
        }
        mTmpLocation = savedLocation;
        mFirstInMainProcess = false;
        writeCacheIfAllowed(savedLocation);
    }

    private void writeCacheIfAllowed(final MtLocation savedLocation) {
        // Calls within 3 s of the last accepted write are dropped, not deferred.
        if (System.currentTimeMillis() - mLastWriteTime < MIN_WRITE_CACHE_INTERVAL) {
            return;
        }
        mLastWriteTime = System.currentTimeMillis();
        Jarvis.newThread("privacy-location-write-locate", new Runnable() {
            @Override
            public void run() {
                // The recorder call runs on its own thread, and any failure is only printed.
                try {
                    LocationHistoryRecorder recorder = LogDelegateFactory.sLocationRecorder;
                    if (recorder != null) {
                        recorder.onLocationSaved(savedLocation.getLatitude(), savedLocation.getLongitude());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
