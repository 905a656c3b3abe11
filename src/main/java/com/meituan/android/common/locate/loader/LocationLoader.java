/*
 * Races a quick cached location against the normal locating flow for one request and delivers at
 * most one result through the dispatcher. startLocating registers with FusionLocationManager as a
 * listener and schedules a FastTimeoutTask. Whichever runs first, a location callback or the
 * timeout calling tryFastLocate, reverse-geocodes when required and then dispatches. The volatile
 * finished flag, reset in startLocating, lets only the first result through. logParams is shared
 * by all these steps and collects diagnostic fields that reportLocation hands to the event logger;
 * startLocating and reportLocation do nothing unless fast location is enabled.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.FusionLocationManager;
import com.meituan.android.common.locate.geo.ReverseGeocoder;
import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.POI;
import com.meituan.android.common.locate.platform.logs.LocationEventLogger;
import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.loader.strategy.PassiveStrategy;
import com.meituan.android.common.locate.reporter.FastLocationConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationLoader implements FusionLocationManager.LocationListener {
    /**
     * Static, so it is shared by every loader: the first report in the process logs isHotStart as
     * false, and later ones log true.
     */
    private static boolean hotStarted = false;
    private final boolean fastLocate;
    private final boolean forceGeo;
    /**
     * Shared by the listener callback, the posted tasks, tryFastLocate and reportLocation; it
     * accumulates every field that is finally sent to LocationEventLogger.
     */
    final HashMap logParams = new HashMap();
    private final Handler mainHandler;
    private final NamedStrategy strategy;
    private final String bizName;
    private final String privacyToken;
    private final Handler dispatchHandler;
    private final LocationDispatcher dispatcher;
    private final Context context;
    private final boolean reuseParams;
    private long startTime;
    /**
     * Written and read from different threads (the caller of startLocating and the dispatch or
     * main handler thread); once true, later results are dropped until the next startLocating.
     */
    private volatile boolean finished;

    LocationLoader(Context context, LocationDispatcher dispatcher, Handler workerHandler, Handler mainHandler) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.strategy = dispatcher.getStrategy();
        // Assumes the dispatcher's strategy is a DefaultLoadStrategy; any other NamedStrategy
        // throws ClassCastException here.
        DefaultLoadStrategy strategy = (DefaultLoadStrategy) this.strategy;
        bizName = strategy.getBizName();
        privacyToken = strategy.getPrivacyToken();
        strategy.getPrivacyProtocol();
        dispatchHandler = workerHandler;
        this.mainHandler = mainHandler;
        forceGeo = strategy.isForceGeo();
        if (strategy.isForceFastLocation()) {
            fastLocate = strategy.isForceFastLocation();
            LocateLog.info("强制开启快速定位");
        } else {
            // Fast location is looked up per caller: the privacy token is the config key when it
            // is non-empty, otherwise the business name.
            fastLocate = FastLocationConfig.getInstance(context).isFastLocationFor(!TextUtils.isEmpty(privacyToken) ? privacyToken : bizName);
        }
        reuseParams = FastLocationConfig.getInstance(context).isAdvanceGetCache();
        // Prefetch starts at construction only when cached params are reused; otherwise
        // startLocating clears logParams and prefetches itself.
        if (fastLocate && reuseParams) {
            FusionLocationManager.getInstance().prefetchLocation();
        }
    }

    @Override
    public final void onLocationChanged(final MtLocation location, Map<String, String> params) {
        if (location == null) {
            return;
        }
        logParams.putAll(params);

        // Posted with zero delay, so it goes to the front of the handler queue and runs ahead of
        // already queued work.
        postTask(new Runnable() {
            @Override
            public void run() {
                // The timeout path may already have dispatched a fast result.
                if (finished) {
                    return;
                }
                logParams.remove("error");
                logParams.remove("isLoader");

                MtLocation loc;
                try {
                    loc = new MtLocation(location);
                } catch (Exception e) {
                    // Error code "3" is recorded and this result is dropped without dispatching.
                    logParams.put("error", "3");
                    return;
                }
                addGeoInfo(loc);
            }
        }, 0);
        // Unregistered right after the first non-null location, so later updates are not posted
        // again.
        FusionLocationManager.getInstance().removeListener(this);
    }

    private void addGeoInfo(MtLocation loc) {

        // A location that already has an address skips reverse geocoding entirely.
        if (loc.getMtAddress() != null){
            logParams.put("is_no_need_geo", String.valueOf(true));
        }else {
            Bundle bundle = loc.getExtras();

            // An empty Bundle is attached so the geocoder has extras to write into.
            if (bundle == null) {
                loc.setExtras(new Bundle());
                bundle = loc.getExtras();
            }
            logParams.put("isForceGeo", String.valueOf(forceGeo));
            // Geocoding runs synchronously on the current thread, the dispatch worker or the main
            // thread, whenever the strategy or the remote config forces it; the elapsed time and
            // the returned error code are logged.
            if (forceGeo || FastLocationConfig.getInstance(context).isForceReGeo()) {

                long startGeo = SystemClock.elapsedRealtime();
                        int errorCode = ReverseGeocoder.getInstance().reverseGeocode(loc, bundle, context,false);
                        logParams.put("geo_time_consuming", String.valueOf(SystemClock.elapsedRealtime() - startGeo));
                        logParams.put("geo_error_type", String.valueOf(errorCode));
            }
        }
        // Dispatch happens whether or not geocoding ran or succeeded.
        dispatchLocation(loc);
    }

    // Posts to the dispatch worker while it is alive, otherwise falls back to the main handler.
    private void postTask(Runnable task, long delayMillis) {
        // A positive delay uses postDelayed. Zero or negative goes to the front of the queue. If
        // the worker thread is not alive, the task is logged and is posted to the main
        // handler.
        if (delayMillis > 0) {
            if (dispatchHandler != null) {
                try {
                    if (dispatchHandler.getLooper().getThread().isAlive()) {
                        if (!dispatchHandler.postDelayed(task, delayMillis)) {
                            mainHandler.postDelayed(task, delayMillis);
                        }
                    } else {
                        LocateLog.log("mDispatchWorker dead", 1);
                        mainHandler.postDelayed(task, delayMillis);
                    }
                } catch (Exception e) {
                    mainHandler.postDelayed(task, delayMillis);
                }
            } else {
                mainHandler.postDelayed(task, delayMillis);
            }
        } else {
            if (dispatchHandler != null) {
                try {
                    if (dispatchHandler.getLooper().getThread().isAlive()) {
                        if (!dispatchHandler.postAtFrontOfQueue(task)) {
                            mainHandler.postAtFrontOfQueue(task);
                        }
                    } else {
                        LocateLog.log("mDispatchWorker dead", 1);
                        mainHandler.postAtFrontOfQueue(task);
                    }
                } catch (Exception e) {
                    mainHandler.postAtFrontOfQueue(task);
                }
            } else {
                mainHandler.postAtFrontOfQueue(task);
            }
        }
    }

    /**
     * Called by FastTimeoutTask. It passes logParams to FusionLocationManager so that it can add
     * its own fields. It returns the dispatched location, or null when fast location is disabled,
     * already finished, the fetch throws (error "3") or no location is available (error "5").
     */
    final MtLocation tryFastLocate() {
        if (fastLocate && !finished) {
            logParams.remove("error");
            logParams.remove("isLoader");
            MtLocation loc;
            try {
                loc = FusionLocationManager.getInstance().getFastLocation(logParams);
            } catch (Exception e) {
                logParams.put("error", "3");
                return null;
            }
            if (loc != null) {
                logParams.put("is_time_out", String.valueOf(true));
                logParams.put("isLoader", String.valueOf(false));
                // Removing the listener stops a late callback from posting another task; the
                // finished flag still guards against one that is already queued.
                FusionLocationManager.getInstance().removeListener(this);
                addGeoInfo(loc);
                return loc;
            } else {
                logParams.put("error", "5");
            }
        }
        return null;
    }

    final void unregisterListener() {
        FusionLocationManager.getInstance().removeListener(this);
    }

    /**
     * startTimePoint is wall-clock milliseconds, since the timeout delay is computed against
     * System.currentTimeMillis.
     */
    final void startLocating(long startTimePoint) {
        this.startTime = startTimePoint;
        this.finished = false;
        if (fastLocate) {
            FusionLocationManager.getInstance().addListener(this, startTime);
            if (fastLocate) {
                // With reuseParams the constructor already prefetched, and logParams keeps what
                // that prefetch wrote.
                if (!reuseParams) {
                    logParams.clear();
                    FusionLocationManager.getInstance().prefetchLocation();
                }
                FastTimeoutTask task = new FastTimeoutTask(this);
                // The timeout counts from startTime, not from now. Example: a 3000 ms timeout with
                // startTime 1200 ms ago gives a delay of 1800; a start 3500 ms ago gives -500, so
                // the task is posted at the front of the queue immediately.
                long delay = FastLocationConfig.getInstance(context).getFastTimeOut() + startTime - System.currentTimeMillis();
                logParams.put("delayTime", String.valueOf(delay));
                postTask(task, delay);
            }
        }
    }

    /**
     * finished is set before the send-out check, so even when config suppresses delivery no later
     * result can be dispatched for this start.
     */
    private void dispatchLocation(MtLocation location) {
        if (finished){
            return;
        }
        finished = true;
        // Scene 1 tags the result as coming from this loader; reportLocation uses it to choose the
        // log key.
        location.setLocationScene(1);
        if (FastLocationConfig.getInstance(context).isSendOut()) {
            // The second argument is false only for a PassiveStrategy.
            dispatcher.deliverLocation(location, !(strategy instanceof PassiveStrategy));
        }
    }

    /**
     * Logs nothing unless fast location is enabled; spendTime and startTimePoint are copied into
     * the location JSON.
     */
    final void reportLocation(MtLocation loc, long spendTime, long startTimePoint) {
        if (fastLocate) {
            logParams.put("isHotStart", String.valueOf(hotStarted));
            hotStarted = true;
            // Results dispatched by this loader carry scene 1 and are logged under "fastLocation";
            // results from the normal flow are logged under "location".
            if (loc.getLocationScene() != 1) {
                //正常用启动型获取到的定位结果
                logParams.put("location", buildLocationJson(loc, spendTime, startTimePoint));
            } else {
                //快速定位结果
                logParams.put("fastLocation", buildLocationJson(loc, spendTime, startTimePoint));
            }

            logParams.put("biz_name", bizName);
            logParams.put("privacy_token", privacyToken);

            // The decision id comes from the strategy and is empty when there is no strategy.
            String decisionId = strategy != null ? ((DefaultLoadStrategy) strategy).getDecisionId() : "";
            logParams.put("decisionId", decisionId);

            LocationEventLogger.logFastLocation(logParams);
        }
    }

    /**
     * Builds a compact JSON summary for logging and returns null for a null location. On a
     * JSONException the stack trace is printed and the fields added so far are still returned.
     */
    private String buildLocationJson(MtLocation loc, long spendTime, long startTimePoint) {
        if (loc == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", loc.getLatitude());
            json.put("longitude", loc.getLongitude());
            json.put("acc", loc.getAccuracy());
            json.put("provider", loc.getProvider());
            // "from" is written only when the location has extras.
            if (loc.getExtras() != null) {
                json.put("from", loc.getFrom());
            }
            json.put("get_time", loc.getTime());
            json.put("outTime", spendTime);
            json.put("start_ts", startTimePoint);
            MTAddress address = loc.getMtAddress();
            if (null != address) {
                json.put("getDetail", address.getDetail());
            }
            // Only the first POI is recorded, and it is skipped if that entry is null.
            List<POI> poiList = loc.getPoiList();
            if (null != poiList && !poiList.isEmpty()) {
                POI poi = poiList.get(0);
                if (null != poi) {
                    json.put("poiId", String.valueOf(poi.getPoiId()));
                    json.put("weight", String.valueOf(poi.getWeight()));
                    json.put("buildingId", poi.getBuildingId());
                    json.put("aoiId", poi.getAoiId());
                }
            }
            // Likewise, only the first AOI id from reverse geocoding is recorded, under a separate
            // "rgcAoiId" key.
            List<AOI> aoiList = loc.getAoiList();
            if (null != aoiList && !aoiList.isEmpty()) {
                AOI aoi = aoiList.get(0);
                if (null != aoi) {
                    json.put("rgcAoiId", String.valueOf(aoi.getAoiId()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
