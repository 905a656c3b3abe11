/*
 * Collects an engine's prefetch results and hands finished ones to the page once the page is
 * known. Results are registered with addResult and completed by succeedResult or failResult. They
 * are then pushed through reportResult, which logs them as JSON, stamps the dispatch time in the
 * per-URL timing and calls PageJsModule.onPageShow. A result can finish before a page id is
 * attached, or, under the new prefetch flag, before prefetch is enabled; it then waits in the list
 * until attachToPage or setPrefetchEnabled replays it through dispatchReadyResults. The same
 * results can also be read on demand as JSON, by URL or as an array.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageJsModule;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataPrefetchManager {
    private final MSCEngine engine;
    /**
     * -1 means no page is attached yet; succeedResult and failResult do not report while it stays
     * -1.
     */
    private int pageId = -1;
    public boolean prefetchEnabled;
    /**
     * Copy-on-write, so the loops here iterate a snapshot and cannot fail when addResult runs on
     * another thread.
     */
    private final CopyOnWriteArrayList<PrefetchResult> results = new CopyOnWriteArrayList<>();
    /**
     * Results already handed over by reportResult, compared by reference; dispatchReadyResults
     * skips these so a replay does not report a result twice.
     */
    private final Set<PrefetchResult> dispatchedResults =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<PrefetchResult, Boolean>()));
    /**
     * Engine-level timing built from the constructor's timestamp, separate from the per-URL
     * timings.
     */
    private final PrefetchTiming timing;

    /**
     * Per-request timings keyed by request URL; reportResult sets dataDispatchTime on the entry
     * whose URL matches the result.
     */
    private final ConcurrentHashMap<String, PrefetchTiming> timingsByUrl;

    private int state;
    /**
     * Volatile so getPrefetchPath sees the latest value without taking the lock that
     * updatePrefetchPath holds.
     */
    private volatile String prefetchPath;

    /** 启动路径确定后记下实际打开的页面（pageId 为 -1 时不改页面） */
    public final synchronized void updatePrefetchPath(int pageId, String requestedPath, String resolvedPath) {
        if (pageId != -1) {
            this.pageId = pageId;
        }
        // The resolved path wins and the requested one is kept only when resolution gave null,
        // e.g. requested "pages/a" with resolved null stores "pages/a".
        this.prefetchPath = resolvedPath != null ? resolvedPath : requestedPath;
    }

    public final String getPrefetchPath() {
        return prefetchPath;
    }

    /**
     * A null pageId becomes -1 (no page) and a null prefetchEnabled becomes false.
     */
    public DataPrefetchManager(MSCEngine engine, long timing, Integer pageId, Boolean prefetchEnabled) {
        this.pageId = pageId != null ? pageId : -1;
        this.prefetchEnabled = prefetchEnabled != null ? prefetchEnabled : false;
        this.engine = engine;
        this.timing = new PrefetchTiming(timing);
        this.timingsByUrl = new ConcurrentHashMap<>();
    }

    /**
     * Replays every ready result not yet dispatched. Under the new prefetch flag it waits for both
     * a page id and the enabled flag; without that flag it runs on any call, even while pageId is
     * -1.
     */
    private synchronized void dispatchReadyResults() {
        if (engine.enableNewPrefetch && (pageId == -1 || !prefetchEnabled)) {
            return;
        }
        for (PrefetchResult result : results) {
            if (result.isReady() && !dispatchedResults.contains(result)) {
                reportResult(result, pageId);
            }
        }
    }

    /**
     * Marks the result dispatched before anything else, so a later replay skips it. The header,
     * cookies, status code and error fields go into the logged JSON only under the new prefetch
     * flag, and null strings become empty strings. On JSONException the stack trace is printed and
     * the partly filled object is still logged.
     */
    private void reportResult(@NonNull PrefetchResult result, int pageId) {
        dispatchedResults.add(result);
        JSONObject prefetchResultJson = new JSONObject();
        try {
            prefetchResultJson.put("success", result.success);
            prefetchResultJson.put("reason", result.reason);
            prefetchResultJson.put("url", result.url);
            prefetchResultJson.put("data", result.data == null ? "" : result.data);
            prefetchResultJson.put("configURL", result.configUrl);
            if (engine.enableNewPrefetch) {
                prefetchResultJson.put("header", result.header == null ? "" : result.header);
                prefetchResultJson.put("cookies", result.cookies == null ? "" : result.cookies);
                prefetchResultJson.put("statusCode", result.statusCode);
                prefetchResultJson.put("errMsg", result.errMsg == null ? "" : result.errMsg);
                prefetchResultJson.put("errno", result.errno);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MSCLogger.info("MSCDynamicDataPrefetch", " onPrefetchData " + prefetchResultJson.toString());

        // Results without a URL, or whose URL has no timing entry, get no dispatch timestamp.
        if (result.url != null) {
            PrefetchTiming prefetchTiming = timingsByUrl.get(result.url);
            if (prefetchTiming != null) {
                prefetchTiming.dataDispatchTime = System.currentTimeMillis();
            }
        }

        // The page learns of new data through onPageShow; the JSON built above is only logged.
        engine.getModule(PageJsModule.class).onPageShow();
    }

    /**
     * Sets the page first, then replays results that finished while no page was attached.
     */
    public final void attachToPage(int pageId) {
        MSCLogger.info("MSCDynamicDataPrefetch", " attachToPage " + pageId);

        this.pageId = pageId;
        dispatchReadyResults();
    }

    /**
     * Same fields as the reported JSON, but with status and without configURL. A null argument
     * gives an empty object; a JSONException gives null.
     */
    public final JSONObject resultToJson(@NonNull PrefetchResult it) {
        JSONObject jsonObject = new JSONObject();
        if (it != null) {
            try {
                jsonObject.put("success", it.success);
                jsonObject.put("reason", it.reason);
                jsonObject.put("url", it.url);
                jsonObject.put("status", it.status);
                jsonObject.put("data",it.data == null ? "" : it.data);
                if (engine.enableNewPrefetch) {
                    jsonObject.put("header", it.header == null ? "" : it.header);
                    jsonObject.put("cookies",it.cookies == null ? "" : it.cookies);
                    jsonObject.put("statusCode", it.statusCode);
                    jsonObject.put("errMsg", it.errMsg == null ? "" : it.errMsg);
                    jsonObject.put("errno", it.errno);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Returns the first result whose URL equals the given one (two nulls match too). With no match
     * it builds a failure object with status "fail" and empty data, or returns null if that build
     * throws.
     */
    public final JSONObject getResultJsonByUrl(String url) {
        JSONObject result = null;
        for (PrefetchResult r : results) {
            if (TextUtils.equals(r.url, url)) {
                result = resultToJson(r);
                return result;
            }
        }
        if (result == null) {
            result = new JSONObject();
            try {
                result.put("success", false);
                result.put("reason", "url not match， url is error or fetch config is not finish");
                result.put("url", url);
                result.put("data", "");
                result.put("status", "fail");
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    @NonNull
    public final JSONArray resultsToJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (PrefetchResult result : results) {
            JSONObject jsonObject = resultToJson(result);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Marks the result failed. It is reported at once if a page is attached, without the enabled
     * check that succeedResult applies; otherwise it waits for a later replay, since isReady is
     * now true.
     */
    public final void failResult(@NonNull PrefetchResult result, String reason) {
        result.status = "fail";
        result.success = false;
        result.reason = reason;
        if (pageId != -1) {
            reportResult(result, pageId);
        }
    }

    /**
     * Copies fields out of the Gson object. Strings are stored via JsonElement.toString and so
     * keep their JSON form: a data value "abc" is stored with its quotes. getAsInt throws if
     * statusCode or errno is not a number. A null jsonObject still marks the result successful,
     * with no data.
     */
    public final void succeedResult(@NonNull PrefetchResult thiz, JsonObject jsonObject) {
        thiz.status = "success";
        thiz.success = true;
        if (jsonObject != null) {
            if (jsonObject.has("data")) {
                JsonElement dataElement = jsonObject.get("data");
                thiz.data = dataElement != null ? dataElement.toString() : null;
            }
            if (engine.enableNewPrefetch) {
                if (jsonObject.has("header")) {
                    JsonElement headerElement = jsonObject.get("header");
                    thiz.header = headerElement != null ? headerElement.toString() : null;
                }
                if (jsonObject.has("cookies")) {
                    JsonElement cookieElement = jsonObject.get("cookies");
                    thiz.cookies = cookieElement != null ? cookieElement.toString() : null;
                }
                if (jsonObject.has("statusCode")) {
                    JsonElement codeElement = jsonObject.get("statusCode");
                    thiz.statusCode = codeElement != null ? codeElement.getAsInt() : -1;
                }
                if (jsonObject.has("errMsg")) {
                    JsonElement msgElement = jsonObject.get("errMsg");
                    thiz.errMsg = msgElement != null ? msgElement.toString() : null;
                }
                if (jsonObject.has("errno")) {
                    JsonElement errnoElement = jsonObject.get("errno");
                    thiz.errno = errnoElement != null ? errnoElement.getAsInt() : -1;
                }
            }
        }
        // Reported now only when a page is attached and, under the new prefetch flag, prefetch is
        // enabled; otherwise the result stays for dispatchReadyResults.
        if (pageId != -1 && (!engine.enableNewPrefetch || prefetchEnabled)) {
            reportResult(thiz, pageId);
        }
    }

    /**
     * Turning it on flushes results that were held back; turning it off does not recall any
     * already reported.
     */
    public final void setPrefetchEnabled(boolean prefetchEnabled) {
        this.prefetchEnabled = prefetchEnabled;
        if (prefetchEnabled) {
            dispatchReadyResults();
        }
    }

    public final void setState(int state) {
        // state 6 is final and is never overwritten
        if (this.state == 6) {
            return;
        }
        this.state = state;
    }

    /**
     * A result must be registered here before it can be found by URL or replayed; the same object
     * added twice appears twice.
     */
    public final void addResult(PrefetchResult result) {
        results.add(result);
    }

    /**
     * A later timing with the same URL replaces the earlier one; ConcurrentHashMap throws on a
     * null URL.
     */
    public final void putTiming(PrefetchTiming timing) {
        timingsByUrl.put(timing.url, timing);
    }

    @NonNull
    public final PrefetchTiming getTiming() {
        return timing;
    }

    public final int getPageId() {
        return pageId;
    }

    public final int getState() {
        return state;
    }

    /**
     * Returns the live map, so entries put by callers are seen by reportResult.
     */
    public final Map<String, PrefetchTiming> getTimingsByUrl() {
        return timingsByUrl;
    }
}
