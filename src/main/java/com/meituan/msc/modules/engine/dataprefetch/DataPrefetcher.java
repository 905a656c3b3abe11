/*
 * Runs one page's data prefetch. startPrefetch records the path and timeout, adds a provider for
 * the path's query string, and then calls prepare followed by start on a background executor.
 * prepare builds the request URL by filling ${key} placeholders from the providers in list order
 * and registers timing and a pending result with the manager. start then issues a blocking GET and
 * reports success or failure on that result. If prepare found no URL, start does nothing, so the
 * two must run in that order.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchDataProvider;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 页面数据预拉取：取元信息里的预拉取地址，把其中的 ${键} 换成定位、页面参数等数据源的值，
 * 请求后把 JSON 结果交给 {@link DataPrefetchManager}，由它送给页面。
 */
public class DataPrefetcher {
    /**
     * Captures the text between ${ and the first }, so ${a}b} yields key a and leaves "b}" as
     * literal text.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final MSCEngine engine;
    private final DataPrefetchManager manager;
    /**
     * resolve searches these in insertion order and the first provider that claims a key wins, so
     * the query provider added in startPrefetch takes precedence over the location provider added
     * later in prepare.
     */
    private final List<PrefetchDataProvider> providers = new ArrayList<>();
    /**
     * Built lazily in start with the timeout current at that moment, then reused.
     */
    private volatile OkHttpClient client;
    private volatile String pagePath;
    /**
     * Used as the whole-call timeout; startPrefetch replaces it only with positive values.
     */
    private volatile long timeoutMillis = 5000;
    private volatile String requestUrl;
    private volatile PrefetchResult result;

    public DataPrefetcher(MSCEngine engine, DataPrefetchManager manager) {
        this.engine = engine;
        this.manager = manager;
    }

    public void addDataProvider(PrefetchDataProvider provider) {
        providers.add(provider);
    }

    public DataPrefetchManager getManager() {
        return manager;
    }

    /** 为页面启动一次预拉取（后台执行） */
    public void startPrefetch(String path, int mode, long timeout, boolean forceRefresh) {
        this.pagePath = path;
        if (timeout > 0) {
            this.timeoutMillis = timeout;
        }
        // Everything after the first '?' becomes the query source; for example "pages/a?id=3&x=1"
        // gives "id=3&x=1". A null path or a path without '?' adds nothing.
        int query = path != null ? path.indexOf('?') : -1;
        if (query >= 0) {
            providers.add(new QueryDataProvider(path.substring(query + 1)));
        }
        // prepare and start run in order within the same task, so start sees the URL and result
        // that prepare set.
        ExecutorHelper.execute(() -> {
            prepare();
            start();
        });
    }

    /** 按配置与数据源算出请求地址 */
    public void prepare() {
        AppInfo appInfo = engine.getAppModule().getAppInfo();
        DataPrefetchConfig config = appInfo != null ? appInfo.getPrefetchConfig() : null;
        // With no config or an empty url, requestUrl is cleared, and start then logs and returns
        // without sending a request.
        if (config == null || TextUtils.isEmpty(config.url)) {
            requestUrl = null;
            return;
        }
        if (config.location != null) {
            providers.add(new LocationDataProvider(config.location, engine));
        }
        requestUrl = resolve(config.url);
        // The result is built from the unresolved template, and the resolved address is then set
        // on it.
        result = new PrefetchResult(config.url);
        result.setUrl(requestUrl);
        PrefetchTiming timing = new PrefetchTiming(System.currentTimeMillis());
        timing.url = requestUrl;
        // The start time equals the route time because both come from the same clock reading.
        timing.prefetchStartTime = timing.routeTime;
        manager.putTiming(timing);
        manager.addResult(result);
    }

    /** 把地址里的 ${键} 换成数据源给出的值（没有时为空串） */
    String resolve(String template) {
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        // Example: with a provider answering "31.2" for lat and none handling city,
        // "q?lat=${lat}&c=${city}" becomes "q?lat=31.2&c=".
        while (matcher.find()) {
            String key = matcher.group(1);
            Object value = null;
            for (PrefetchDataProvider provider : providers) {
                if (provider.canHandle(key)) {
                    value = provider.getValue(key);
                    break;
                }
            }
            // quoteReplacement keeps $ and \ in values literal; otherwise appendReplacement would
            // treat them as group references or escapes.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value != null ? String.valueOf(value) : ""));
        }
        // Copies the text after the last placeholder, or the whole template when there is none.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** 发出请求，结果交给管理器 */
    public void start() {
        // Local copy, so a prepare running at the same time that swaps result cannot change which
        // result this call reports on.
        PrefetchResult current = result;
        if (requestUrl == null || current == null) {
            MSCLogger.info("MSCDynamicDataPrefetch", "no prefetch config for", pagePath);
            return;
        }
        OkHttpClient httpClient = client;
        if (httpClient == null) {
            // The client keeps the timeout it was built with; later timeout changes do not affect
            // it.
            httpClient = new OkHttpClient.Builder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
            client = httpClient;
        }
        // try-with-resources closes the response and releases the connection on every path,
        // including exceptions.
        try (Response response = httpClient.newCall(new Request.Builder().url(requestUrl).get().build()).execute()) {
            ResponseBody body = response.body();
            String text = body != null ? body.string() : "";
            JsonObject json = new JsonObject();
            // The reply is wrapped as {"data": body, "statusCode": code}. An empty body becomes
            // JSON null, and non-JSON text makes the parser throw, which ends in the catch below
            // and fails the result.
            json.add("data", new JsonParser().parse(text.isEmpty() ? "null" : text));
            json.addProperty("statusCode", response.code());
            // isSuccessful means a 2xx code. Any other code fails the result with a message such
            // as "http 404", even though the body was parsed first.
            if (response.isSuccessful()) {
                manager.succeedResult(current, json);
            } else {
                manager.failResult(current, "http " + response.code());
            }
        } catch (IOException | RuntimeException e) {
            // Both network and parse errors end up here; getMessage may be null.
            manager.failResult(current, e.getMessage());
        }
    }
}
