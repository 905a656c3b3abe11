/*
 * Keeps the A/B-test configuration in static fields and refreshes it from a server at most once
 * per interval. applyConfig reads "ab_sdk_config" from the base config, loads the cached copy from
 * storage and, when the interval has passed and a token exists, posts device and user info to a
 * URL taken from "request_url". SdkConfigCallback then merges the returned data into abConfig
 * through mergeConfig and writes it back to storage. A login state change passes through
 * LoginStateListener to resetAbConfig, which clears only the in-memory copy, so the next
 * applyConfig reloads from storage.
 */
package com.sankuai.eh.component.service.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.passport.UserCenter;
import com.sankuai.eh.component.service.AppInfo;
import com.sankuai.eh.component.service.database.StorageProvider;
import com.sankuai.eh.component.service.network.EHNetService;
import com.sankuai.eh.component.service.network.NetServiceProvider;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AbConfigManager {

    /**
     * Filled by loadCookieKeyMap with cookie key name to its "abType" string; keys are overwritten
     * and never removed.
     */
    private static HashMap<String, String> abTypeMap;

    /**
     * Package-private so SdkConfigCallback can serialize the merged result straight after
     * mergeConfig.
     */
    static JsonObject abConfig;

    /**
     * Environment name ("prod", "stage", "test") to request URL; keeps its previous value when a
     * new base config has no object under "request_url".
     */
    private static JsonObject requestUrls;

    static {
        abTypeMap = new HashMap<>();
        abConfig = new JsonObject();
        requestUrls = new JsonObject();
    }

    /**
     * Only the first "name=value" segment before ';' is used, so attributes such as Path are
     * dropped, and the split stops at the first '=' so values may contain '='. Example:
     * "ab=%7B%22a%22%3A1%7D; Path=/" gives key "ab" and decoded value {"a":1}, which is added as a
     * JSON object. A cookie with no '=' is skipped, and any exception is swallowed.
     */
    static void addCookieToJson(JsonObject cookieMap, String cookie) {
        try {
            String[] keyValue = cookie.split(";")[0].trim().split("=", 2);
            if (keyValue.length == 2) {
                String key = keyValue[0];
                String value = keyValue[1];
                // Only values with a '%' are URL-decoded; others are parsed as they are.
                if (value.contains("%")) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                JsonElement valueJsonElement = JsonUtils.parseJson(value);
                cookieMap.add(key, valueJsonElement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the config, the request timestamp and the saved cookies, so the next applyConfig
     * requests again; requestUrls and abTypeMap are kept.
     */
    private static void clearStorage() {
        StorageProvider.getCenter().remove("abSDKConfig", StorageEntry.DEFAULT);
        StorageProvider.getCenter().remove("abRequestTimestamp", StorageEntry.DEFAULT);
        StorageProvider.getCenter().remove("pgyWinkResult", StorageEntry.DEFAULT);
        abConfig = new JsonObject();
    }

    /**
     * Each login event from the passport user center reaches LoginStateListener.INSTANCE through
     * the forwarder subscribed here.
     */
    public static void registerLoginListener() {
        UserCenter.getInstance(AppInfo.getContext())
                .loginEventObservable()
                .subscribe(new com.meituan.passport.onekeylogin.service.LoginStateForwarder(LoginStateListener.INSTANCE));
    }

    public static void applyConfig(String baseConfig) {

        JsonElement sdkConfigElement = JsonUtils.getChild(JsonUtils.parseJson(baseConfig), "ab_sdk_config");
        // A missing section, or unparseable text (which becomes JsonNull), returns before anything
        // is changed.
        if (sdkConfigElement == null) {
            return;
        }
        // 业务侧是否开启ABTest
        if (!JsonUtils.getBoolean(JsonUtils.getChild(sdkConfigElement, "enabled"), false)) {
            // A missing "enabled" counts as false, so the feature must be switched on explicitly.
            clearStorage();
            return;
        }

        // 请求间隔（秒）
        int timeInterval = JsonUtils.getInt(JsonUtils.getChild(sdkConfigElement, "time_interval"), 86400);
        {
            // 动态配置请求url
            JsonElement requestUrlElement = JsonUtils.getChild(sdkConfigElement, "request_url");
            requestUrls = (requestUrlElement != null && requestUrlElement.isJsonObject() ? requestUrlElement.getAsJsonObject() : requestUrls);
        }

        // The timestamp is stored as seconds in a string; a non-numeric stored value would make
        // parseLong throw out of this method.
        long lastRequestTimeStamp = Long.parseLong(StorageProvider.getCenter().getString("abRequestTimestamp", "0", StorageEntry.DEFAULT));
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        // The cached config is loaded before the interval check, so memory matches storage even
        // when no request is made.
        abConfig = JsonUtils.parseJson(StorageProvider.getCenter().getString("abSDKConfig", "{}", StorageEntry.DEFAULT)).getAsJsonObject();
        // Example with the default 86400 s: last request at 1000, now 50000, difference 49000 is
        // not above 86400, so the cached data is used.
        if ((currentTimeStamp - lastRequestTimeStamp <= timeInterval) || TextUtils.isEmpty(AppInfo.getInstance().getToken())) {
            // 未超过请求间隔或没有token时不再请求，直接使用已有配置数据
            return;
        }

        //参数封装
        HashMap<String, String> headers = new HashMap<>();
        {
            // Null user fields become "" so the cookie never contains the text "null".
            HashMap<String, String> userInfo = new HashMap<>();
            userInfo.put("userId", (AppInfo.getInstance().getUserId() != null ? AppInfo.getInstance().getUserId() : ""));
            userInfo.put("token", (AppInfo.getInstance().getToken() != null ? AppInfo.getInstance().getToken() : ""));
            userInfo.put("uuid", (AppInfo.getInstance().getUuid() != null ? AppInfo.getInstance().getUuid() : ""));
            // userInfo封装为Cookie
            StringBuilder cookie = new StringBuilder();
            // HashMap order is not fixed, so the pairs may appear in any order, e.g. "token=abc;
            // userId=42; uuid=u1".
            Set<Map.Entry<String, String>> set = userInfo.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(entry.getKey());		// key
                cookie.append("=");		    		// =
                cookie.append(entry.getValue());	// value
            }
            headers.put("Cookie", cookie.toString());
        }

        // 构造请求参数：commonInfo
        HashMap<String, Object> commonInfo = new HashMap<>();
        {
            // The nickname from the user info map is sent as the app name; the result is null if
            // the key is absent.
            commonInfo.put("app", (String) ((HashMap) AppInfo.getInstance().getUserInfo()).get("nickname"));
            commonInfo.put("appVersion", AppInfo.getInstance().getAppVersion());
            commonInfo.put("packageName", AppInfo.getInstance().getPackageName());
            commonInfo.put("ci", AppInfo.getInstance().getCi());
            commonInfo.put("userId", AppInfo.getInstance().getUserId());
            commonInfo.put("deviceid", AppInfo.getInstance().getUuid());
            commonInfo.put("platform", "android");
            commonInfo.put("osVersion", android.os.Build.VERSION.RELEASE);
            commonInfo.put("lat", AppInfo.getInstance().getLat());
            commonInfo.put("lng", AppInfo.getInstance().getLng());
            commonInfo.put("uid", AppInfo.getInstance().getUserId());
            commonInfo.put("model", android.os.Build.MODEL);
        }

        // 构建请求参数
        HashMap<String, Object> requestParams = new HashMap<>();
        {
            // The body sent is {"common":{...},"from":"ehc"}.
            requestParams.put("common", commonInfo);
            requestParams.put("from", "ehc");
        }

        // 转化为RequestBody
        RequestBody requestBody = RequestBodyBuilder.build(JsonUtils.toJson(requestParams).getBytes(), "application/json; charset=UTF-8");

        EHNetService netService = NetServiceProvider.getService();

        // 获取配置：判断环境
        String domain;
        // In debug mode the entry is chosen by whether the build type string contains "stage" or
        // "test", falling back to "prod"; otherwise only "prod" is read. When no URL is found, no
        // request is sent.
        if (EnvUtils.isDebugMode()) {
            int buildEnv = AppInfo.buildEnv;
            String buildType = "".toLowerCase();
            JsonElement env;
            if (buildType.contains("stage")) {
                env = requestUrls.get("stage");
                if (env == null) {
                    env = requestUrls.get("prod");
                }
            } else if (buildType.contains("test")) {
                env = requestUrls.get("test");
                if (env == null) {
                    env = requestUrls.get("prod");
                }
            } else {
                env = requestUrls.get("prod");
            }
            if (env == null) {
                return;
            }
            domain = env.getAsString();
        } else {
            JsonElement prodEnv = requestUrls.get("prod");
            if (prodEnv == null) {
                return;
            }
            domain = prodEnv.getAsString();
        }

        // 发出网络请求，获取配置
        Call<ResponseBody> call = netService.postJson(domain, headers, requestBody);

        // enqueue回调，处理响应
        call.enqueue(new SdkConfigCallback());
    }

    /**
     * Each value must be a JSON object; a non-object value makes getAsJsonObject throw and stops
     * the loop. A missing "abType" is stored as "".
     */
    public static void loadCookieKeyMap(String baseConfig) {
        JsonElement element = JsonUtils.getChild(JsonUtils.parseJson(baseConfig), "cookie_key_map");
        if (element == null) {
            return;
        }
        Map<String, JsonElement> map = JsonUtils.toStringMap(element);
        for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
            String keyName = entry.getKey();
            JsonObject keyConfig = entry.getValue().getAsJsonObject();
            String abType = JsonUtils.asString(keyConfig.get("abType"));
            abTypeMap.put(keyName, abType);
        }
    }

    /**
     * Storage is left as it is, so the next applyConfig restores the saved config.
     */
    public static void resetAbConfig() {
        abConfig = new JsonObject();
    }

    /**
     * When abConfig is empty, bizConfig itself becomes abConfig. Otherwise object values are
     * merged key by key, with business values winning, and primitive values replace the entry.
     * Example: abConfig {"a":{"x":1}} with bizConfig {"a":{"y":2},"b":3} gives
     * {"a":{"x":1,"y":2},"b":3}.
     */
    static void mergeConfig(JsonObject bizConfig) {
        if (abConfig.size() == 0) {
            // 本地ABConfig为空时直接使用业务侧配置
            abConfig = bizConfig;
            return;
        }
        for (Map.Entry<String, JsonElement> entry0 : bizConfig.entrySet()) {
            String entry0key = entry0.getKey();                    //业务
            JsonElement entry0value = entry0.getValue();            //业务下的具体kv
            // An entry that is missing or not an object is replaced by an empty object first, so a
            // business value of {} turns a stored primitive such as "a":5 into "a":{}.
            if (abConfig.get(entry0key) == null || !abConfig.get(entry0key).isJsonObject()) {
                // 本地ABConfig配置中如果没有该key，则注入
                JsonObject keyConfig = new JsonObject();
                abConfig.add(entry0key, keyConfig);
            }
            if (entry0value.isJsonObject() && entry0value.getAsJsonObject().size() == 0) {
                // 业务侧对应数据为空对象时跳过
                continue;
            }
            if (entry0value.isJsonObject()) {
                // 业务侧对应数据不为空，则把ABConfig的配置和业务侧的配置进行合并
                for (Map.Entry<String, JsonElement> entry1 : entry0value.getAsJsonObject().entrySet()) {
                    String entry1key = entry1.getKey();
                    JsonElement entry1value = entry1.getValue();
                    abConfig.getAsJsonObject(entry0key).add(entry1key, entry1value);
                }
            } else {
                // 业务侧配置为String或者Number类型时，直接将本地ABConfig对应数据进行重置
                abConfig.add(entry0key, entry0value);
            }
        }
    }

    /**
     * Package-level entry point for SdkConfigCallback to wipe storage and memory after a bad
     * response.
     */
    static void clearCache() {
        clearStorage();
    }

}
