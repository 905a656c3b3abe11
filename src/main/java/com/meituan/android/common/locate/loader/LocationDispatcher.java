/*
 * One loader request: onStartLoading checks permission, asks each enabled provider for updates on
 * the main looper, starts the fast loader and schedules a timeout. Each fix is copied, fed to
 * FusionLocationManager and handed to a LocationProviderTask. deliverLocation posts each result to
 * the main thread. A normal loader keeps only its first delivery and then stops. The other load
 * types deliver every result. The timeout falls back to the newest last-known fix. onStopLoading
 * and onReset remove the timeout, the fast listener and the provider updates.
 */
package com.meituan.android.common.locate.loader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.ThreadPoolConfig;
import com.meituan.android.common.locate.fusionlocation.FusionLocationManager;
import com.meituan.android.common.locate.platform.logs.LocationEventLogger;
import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.strategy.LocateStrategy;

import java.util.List;
import java.util.UUID;

/**
 * A location loader: asks Android's location service for fixes (GPS, network and passive
 * providers that exist), and delivers an {@link MtLocation} once (normal) or on every fix
 * (timer). When no fix comes within the timeout, the last known fix is delivered, else a location
 * with {@link #STATUS_TIMEOUT}. Fixes also feed the fast-location hub, which a fast loader may
 * deliver first.
 */
public class LocationDispatcher extends Loader<MtLocation> implements LocationListener {
    public static final int STATUS_OK = 0;
    public static final int STATUS_TIMEOUT = 9;
    public static final int STATUS_NO_PERMISSION = 10;
    public static final long DEFAULT_TIMEOUT_MS = 10_000L;

    /** Told of each delivered location (with the request start and the timeout). */
    public interface Reporter {
        void onReport(MtLocation location, long startTime, long timeoutMillis);
    }

    /**
     * Shared by all dispatchers; setLastLocation stores only STATUS_OK locations here.
     */
    private static volatile MtLocation lastLocation;
    /**
     * One handler thread, created lazily and shared by every dispatcher's workerHandler.
     */
    private static HandlerThread workerThread;

    final NamedStrategy strategy;
    final LocationEventLogger eventLogger = new LocationEventLogger();
    final long timeoutMillis;
    final ThreadPoolConfig.LoadType loadType;
    Reporter reporter;
    String requestId;
    long requestStartTime;
    long lastLatency;
    long reportCount;
    boolean reportFlag;
    /**
     * Set to STATUS_NO_PERMISSION or STATUS_TIMEOUT on those paths and never reset in the code
     * shown here.
     */
    volatile int statusCode = STATUS_OK;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workerHandler;
    private final LocationLoader fastLoader;
    /**
     * Set only inside deliverLocation's main-thread task, and cleared on each start.
     */
    private boolean delivered;
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the Runnable that was posted.
     */
    private final Runnable timeoutTask = this::onTimeout;

    public LocationDispatcher(Context context, NamedStrategy strategy, ThreadPoolConfig.LoadType loadType,
                              long timeoutMillis) {
        super(context);
        this.strategy = strategy;
        // A null load type means normal, that is, single-shot delivery.
        this.loadType = loadType == null ? ThreadPoolConfig.LoadType.normal : loadType;
        // A timeout of 0 or below becomes 10000 ms, which is the case for the factory's default of
        // 0.
        this.timeoutMillis = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT_MS;
        this.workerHandler = new Handler(worker().getLooper());
        // Only a DefaultLoadStrategy gets a fast loader; for other strategies every fastLoader
        // call is skipped.
        this.fastLoader = strategy instanceof DefaultLoadStrategy
                ? new LocationLoader(context, this, workerHandler, mainHandler) : null;
    }

    private static synchronized HandlerThread worker() {
        if (workerThread == null) {
            workerThread = new HandlerThread("locate-dispatch");
            workerThread.start();
        }
        return workerThread;
    }

    public NamedStrategy getStrategy() {
        return strategy;
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public static MtLocation getLastLocation() {
        return lastLocation;
    }

    static void setLastLocation(LocationDispatcher dispatcher, MtLocation location) {
        if (location != null && location.getStatusCode() == STATUS_OK) lastLocation = location;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onStartLoading() {
        // Clearing this lets a restarted loader deliver again.
        delivered = false;
        requestId = UUID.randomUUID().toString();
        requestStartTime = SystemClock.elapsedRealtime();
        Context context = getContext();
        // The request fails only when both fine and coarse permission are missing; either one is
        // enough to go on.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            statusCode = STATUS_NO_PERMISSION;
            // Runs at once on the calling thread; no updates are requested and no timeout is
            // scheduled on this path.
            new LocationProviderTask(this, null, "none", STATUS_NO_PERMISSION).run();
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; a missing LocationManager skips the
        // requests but still schedules the timeout.
        List<String> providers = lm == null ? null : lm.getProviders(true);
        if (providers != null) {
            for (String provider : providers) {
                try {
                    // Minimum distance 0 with callbacks on the main looper; a provider that throws
                    // is logged at level 2 and skipped, and the rest are still requested.
                    lm.requestLocationUpdates(provider, LocateStrategy.getInstance().getInterval(), 0f, this, Looper.getMainLooper());
                } catch (Exception e) {
                    LocateLog.log("request " + provider + " failed: " + e, 2);
                }
            }
        }
        // The fast loader gets a wall-clock start time, while requestStartTime uses
        // elapsedRealtime.
        if (fastLoader != null) fastLoader.startLocating(System.currentTimeMillis());
        mainHandler.postDelayed(timeoutTask, timeoutMillis);
    }

    @Override
    protected void onStopLoading() {
        mainHandler.removeCallbacks(timeoutTask);
        if (fastLoader != null) fastLoader.unregisterListener();
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) lm.removeUpdates(this);
    }

    @Override
    protected void onReset() {
        onStopLoading();
    }

    @SuppressLint("MissingPermission")
    private void onTimeout() {
        // Nothing happens once a delivery has run; deliverLocation also removes this task.
        if (delivered) return;
        statusCode = STATUS_TIMEOUT;
        Location best = null;
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                // Picks the newest fix by getTime; for example, gps at 1000 and network at 1500
                // gives network, and on a tie the first is kept.
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
            } catch (Exception ignored) {
            }
        }
        if (best != null) {
            // The fallback fix still carries STATUS_TIMEOUT, so setLastLocation will not store it.
            new LocationProviderTask(this, new MtLocation(best), best.getProvider(), STATUS_TIMEOUT).run();
        } else {
            new LocationProviderTask(this, null, "none", STATUS_TIMEOUT).run();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is copied with status 0 and sent to the hub before the provider task runs, so
        // hub listeners hear it even if this loader has already delivered.
        MtLocation fix = new MtLocation(location);
        FusionLocationManager.getInstance().onNewLocation(fix);
        new LocationProviderTask(this, fix, location.getProvider(), STATUS_OK).run();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** A located (or failed) location: delivered unless a single-shot loader already delivered. */
    void dispatchLocation(MtLocation location, MtLocation raw, boolean active) {
        deliverLocation(location, active);
    }

    /** Delivers on the main thread; a normal loader stops after its first delivery. */
    void deliverLocation(final MtLocation location, final boolean active) {
        // Posting serializes delivery with onTimeout on the main thread, so delivered and the
        // timeout removal never race.
        mainHandler.post(() -> {
            // A normal loader drops every later result; timer and instant types pass each one
            // through.
            if (delivered && loadType == ThreadPoolConfig.LoadType.normal) return;
            delivered = true;
            mainHandler.removeCallbacks(timeoutTask);
            // Milliseconds since start; for example, start 5000 and now 5800 give 800, passed as
            // both cost arguments of the report task.
            long cost = SystemClock.elapsedRealtime() - requestStartTime;
            lastLatency = cost;
            deliverResult(location);
            new LocationReportTask(this, location, !active, requestStartTime, cost, cost, !active).run();
            if (fastLoader != null) fastLoader.reportLocation(location, cost, requestStartTime);
            // stopLoading leads to onStopLoading, which removes the provider updates, the fast
            // listener and the timeout.
            if (loadType == ThreadPoolConfig.LoadType.normal) stopLoading();
        });
    }

    void resetState() {
        reportCount = 0;
        reportFlag = false;
    }
}
