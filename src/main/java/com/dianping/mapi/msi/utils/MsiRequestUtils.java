/*
 * Turns a SendRequestParam into a MapiRequestBuilder. It adds params to the url query, reduces the
 * method to GET or POST, builds a form body, maps the cacheType name to an integer, collects
 * headers, scales the timeout, and sets retry and optional signing. joinData joins the response
 * text that MsiMapiSendRequest reads back.
 */
package com.dianping.mapi.msi.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.FormInputStream;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.meituan.msi.mapi.base.SendRequestParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MsiRequestUtils {
    public static MapiRequest buildRequest(SendRequestParam param) throws JSONException {
        MapiRequestBuilder request;
        // 构造url
        Uri.Builder uriBuilder = Uri.parse(param.url).buildUpon();
        // Each params entry is appended after any query the url already has, and values go through
        // optString. For example, "/p?x=1" with {"y":2} becomes "/p?x=1&y=2".
        if (param.params != null && param.params instanceof Map) {
            JSONObject o = ParamUtils.toJsonObject(param.params);
            for (Iterator<String> iterator = o.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                uriBuilder.appendQueryParameter(key, o.optString(key));
            }
        }
        String url = uriBuilder.toString();
        // 构造body
        FormInputStream requestBod;
        String method;
        // Any method other than an empty one or "get" (in any letter case), such as "put", is sent
        // as POST.
        if (TextUtils.isEmpty(param.method) || param.method.equalsIgnoreCase("get")) {
            method = "GET";
        } else {
            method = "POST";
        }
        // The body does not depend on the method, so a GET that has a body still gets a form
        // stream.
        if (param.body == null) {
            requestBod = null;
        } else {
            JSONObject p = ParamUtils.toJsonObject(param.body);
            ArrayList<String> rawParams = new ArrayList<>();
            // FormInputStream takes a flat name, value, name, value array. For example, {"a":1} gives
            // ["a","1"].
            for (Iterator<String> iterator = p.keys(); iterator.hasNext(); ) {
                String name = iterator.next();
                // Nested objects are written as JSON text, and a JSON null becomes the text
                // "null".
                String value = p.get(name).toString();
                rawParams.add(name);
                rawParams.add(value);
            }
            requestBod = new FormInputStream(rawParams.toArray(new String[0]));
        }
        // 构造cacheType
        int cacheType;
        // A cacheType name that is not recognised falls back to 1, the same as a missing one.
        if (param.cacheType != null) {
            switch (param.cacheType) {
                case "normal":
                    cacheType = 2;
                    break;
                case "critical":
                    cacheType = 6;
                    break;
                case "daily":
                    cacheType = 4;
                    break;
                default:
                    cacheType = 1;
                    break;
            }
        } else {
            cacheType = 1;
        }
        // 构造Headers
        Object h = param.headers;
        ArrayList<com.dianping.apache.http.Header> headers = new ArrayList<>();
        // This fixed header always comes first, ahead of any headers from the caller.
        headers.add(new com.dianping.apache.http.message.BasicHeader("picasso", "no-js"));
        if (h != null) {
            JSONObject hjson = ParamUtils.toJsonObject(h);
            for (Iterator<String> iterator = hjson.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = hjson.optString(key);
                headers.add(new com.dianping.apache.http.message.BasicHeader(key, value));
            }
        }
        // The cast to long happens before the multiplication, so the product cannot overflow int.
        // For example, 15 becomes 15000.
        long timeout = (long) param.timeout * 1000;
        request = new MapiRequestBuilder(url, method, requestBod, cacheType, false, headers, timeout);
        // failOver
        request.setRetryable(param.failOver);
        // signature
        if (param.signature) {
            // The processor signs the request when the request is processed, not while it is being
            // built here.
            request.setProcessor(request1 -> {
                RequestSigner.sign(request1);
                return request1;
            });
        }
        return request;
    }

    public static String joinData(String data, String[] datalist) {
        // The data string takes priority. The list is joined with no separator, and an empty
        // string is returned when neither has content.
        if (!TextUtils.isEmpty(data)) {
            return data;
        } else if (datalist != null && datalist.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : datalist) {
                sb.append(s);
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
