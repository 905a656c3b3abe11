/*
 * Handles the A/B config response for AbConfigManager.applyConfig. handleConfigBody accepts only
 * code "200": it stamps the request time, merges "data" into the shared config and saves the whole
 * result, while an empty or malformed payload clears the cache. onResponse, after the base class
 * runs, copies each Set-Cookie header into the WebView cookie store and saves the cookies as JSON
 * under "pgyWinkResult".
 */
package com.sankuai.eh.component.service.utils;

import android.webkit.CookieManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.StorageEntry;
import com.sankuai.eh.component.service.database.ApiCallbacks;
import com.sankuai.eh.component.service.database.StorageProvider;
import com.sankuai.eh.component.service.tools.ErrorLogger;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.List;

final class SdkConfigCallback extends ApiCallbacks.BodyCallback {

    @Override
    public final void handleConfigBody(String body) {
        JsonElement element = JsonUtils.parseJson(body);
        // The code is read as text, so both "200" and the number 200 pass.
        if (!"200".equals(JsonUtils.getStringField(element, "code"))) {
            return;
        }
        try {
            JsonElement dataElement = JsonUtils.getChild(element, "data");
            // A missing "data" makes this throw, and the catch below clears the cache.
            JsonObject data = dataElement.getAsJsonObject();
            if (data.size() == 0) {
                AbConfigManager.clearCache();
                return;
            }
            long timeStamp = System.currentTimeMillis() / 1000;
            // The timestamp is in seconds, matching the interval check in applyConfig, and is
            // written only for a non-empty success; clearing the cache removes it, so the next
            // applyConfig requests again.
            StorageProvider.getCenter().setString("abRequestTimestamp", String.valueOf(timeStamp), StorageEntry.DEFAULT);
            AbConfigManager.mergeConfig(data);
            // The full merged config is saved, not only the new data.
            StorageProvider.getCenter().setString("abSDKConfig", JsonUtils.toJson(AbConfigManager.abConfig), StorageEntry.DEFAULT);
        } catch (Exception e) {
            AbConfigManager.clearCache();
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            super.onResponse(call, response);

            List<Header> headers = response.headers();
            // 获取请求时的URL地址
            String requestUrl = call.request().url();

            // 保存cookie到WebView
            CookieManager cookieManager = CookieManager.getInstance();

            // 允许访问cookie
            boolean isAcceptCookie = cookieManager.acceptCookie();
            // Cookie acceptance is switched on for the whole WebView cookie store before the
            // headers are copied.
            if (!isAcceptCookie) {
                cookieManager.setAcceptCookie(true);
            }
            JsonObject cookieMap = new JsonObject();
            for (Header header : headers) {
                // The header name match is case-insensitive. Only a "Set-Cookie" header is copied
                // into the WebView and the JSON map.
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    String cookie = header.getValue();
                    if (cookie != null && cookie.length() > 0) {
                        cookieManager.setCookie(requestUrl, cookie);
                        AbConfigManager.addCookieToJson(cookieMap, cookie);
                    }
                }
            }
            // 序列化成json
            StorageProvider.getCenter().setString("pgyWinkResult", JsonUtils.toJson(cookieMap), StorageEntry.DEFAULT);
        } catch (Throwable th) {
            // Any failure here clears all three storage keys and the in-memory config.
            AbConfigManager.clearCache();
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        super.onFailure(call, t);
    }
}
