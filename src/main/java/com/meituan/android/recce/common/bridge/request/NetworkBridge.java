/*
 * Turns a script-side request description (url, params, headers, config, method) into a
 * RequestCall and reports the outcome through a BridgeCallback. networkRequest normalizes its
 * inputs first: it parses string params as JSON, prefixes relative paths, flattens header values
 * to strings, converts the timeout from seconds to milliseconds and reads the enable_shark flag.
 * It then sends either a JSON or a form body, chosen from the content-type header. CallbackAdapter
 * takes the response, groups repeated headers into arrays, copies Set-Cookie values into a cookie
 * array and returns one JSON string holding data, header, cookie and statusCode.
 */
package com.meituan.android.recce.common.bridge.request;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.common.bridge.request.exception.ErrorResponseException;
import com.sankuai.meituan.retrofit2.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recce NetWork Bridge
 */
public final class NetworkBridge extends BaseBridge {

  /**
   * Adapts RequestCallback results to the BridgeCallback; when the callback is null, both methods
   * return without doing anything.
   */
  private static final class CallbackAdapter implements RequestCallback {
    private BridgeCallback callback;

    public CallbackAdapter(BridgeCallback callback) {
      this.callback = callback;
    }

    @Override
    public final void onResponse(int tag, List headers, int statusCode, Object result) {
      // The response body is expected as a String, because the cast here runs before any other
      // check.
      String resultString = (String) result;
      if (callback != null) {
        JsonObject headerJson = new JsonObject();
        // Repeated header names are merged: the first value is stored as a string, a second turns
        // it into an array, and later ones are appended, so two headers "a=1" and "b=2" become
        // ["a=1","b=2"].
        if (headers != null && headers.size() > 0) {
          for (Header header : (List<Header>) headers) {
            if (!headerJson.has(header.getName())) {
              headerJson.addProperty(header.getName(), header.getValue());
            } else if (headerJson.get(header.getName()).isJsonArray()) {
              headerJson.get(header.getName()).getAsJsonArray().add(header.getValue());
            } else {
              String value = headerJson.remove(header.getName()).getAsString();
              JsonArray array = new JsonArray();
              array.add(value);
              array.add(header.getValue());
              headerJson.add(header.getName(), array);
            }
          }
        }

        // The cookie field is always present, as an empty array when no header named exactly
        // "Set-Cookie" arrived, since the lookup is case-sensitive.
        JsonArray cookieArray = new JsonArray();
        if (headerJson.has("Set-Cookie")) {
          if (headerJson.get("Set-Cookie").isJsonArray()) {
            cookieArray = headerJson.get("Set-Cookie").getAsJsonArray();
          } else {
            cookieArray.add(headerJson.get("Set-Cookie").getAsString());
          }
        }

        JsonObject json = new JsonObject();
        // A body that parses as a JSON object is embedded as an object; arrays, plain text or
        // invalid JSON fall back to the raw string under data.
        try {
          json.add("data", new JsonParser().parse(resultString).getAsJsonObject());
        } catch (Exception exception) {
          json.addProperty("data", resultString);
        }
        json.add("header", headerJson);
        json.add("cookie", cookieArray);
        json.addProperty("statusCode", statusCode);

        // Only this tag value is reported as success; any other tag becomes a failure whose
        // message carries the tag.
        if (11189196 == tag) {
          callback.onSuccess(json.toString());
        } else {
          callback.onFail("unkonw tag; tag=" + tag);
        }
      }
    }

    @Override
    public final void onError(int tag, ErrorResponseException exception) {
      if (callback == null) {
        return;
      }
      exception.getMessage();
      if (11189196 == tag) {
        callback.onFail(exception.getMessage());
      } else {
        callback.onFail("unkonw tag; tag=" + tag);
      }
    }
  }

  /**
   * Network Request Function
   * @param url url of request
   * @param params params of request
   * @param header header of request
   * @param config request config
   */
  @RecceInterface(
      paramsList = {
        "url",
        "params",
        "headers",
        "config",
        "config.timeout",
        "config.enable_shark",
        "method"
      },
      resultList = {})
  public void networkRequest(
      String url,
      JsonElement params,
      JsonObject header,
      JsonObject config,
      Integer method,
      BridgeCallback callback) {
    // A string-typed params is treated as serialized JSON and parsed; invalid JSON throws here,
    // before any callback is reached.
    if (params instanceof JsonPrimitive) {
      JsonParser parser = new JsonParser();
      params = parser.parse(params.getAsString());
    }
    // A null or empty url fails immediately, and no request is built.
    if (TextUtils.isEmpty(url)) {
      if (callback != null) {
        callback.onFail("request path is null");
      }
      return;
    }
    // A url with neither an http nor an https scheme is treated as a path and appended to the
    // fixed https base string.
    if (!url.startsWith("https://") && !url.startsWith("http://")) {
      url = "https://api.example" + url;
    }

    long timeout = -1L;
    Map<String, String> headerMap = new HashMap<String, String>();
    if (header != null) {
      // Header values become strings: JSON null becomes "", arrays and objects become their JSON
      // text, and primitives use their string form.
      for (Map.Entry<String, JsonElement> entry : header.entrySet()) {
        if (entry.getValue() instanceof JsonNull) {
          headerMap.put(entry.getKey(), "");
        } else if (entry.getValue() instanceof JsonArray
                || entry.getValue() instanceof JsonObject) {
          headerMap.put(entry.getKey(), entry.getValue().toString());
        } else {
          headerMap.put(entry.getKey(), entry.getValue().getAsString());
        }
      }
    }

    if (config != null) {
      // The timeout is given in seconds and may be fractional, so 1.5 becomes 1500 ms; zero,
      // negative or absent values leave -1, and the builder then gets no timeout.
      double time = config.has("timeout") ? config.get("timeout").getAsFloat() : -1;
      if (time > 0) {
        timeout = (long) (time * 1000.0);
      }
    }

    // Shark stays enabled unless the config sets enable_shark to false.
    boolean enableShark = true;
    if (config != null && config.has("enable_shark")) {
      enableShark = config.get("enable_shark").getAsBoolean();
    }

    String contentType = "";
    if (null != headerMap.entrySet()) {
      // The header match ignores case; if several keys match, the last one in HashMap iteration
      // order wins.
      for (Map.Entry<String, String> entry : headerMap.entrySet()) {
        if (entry.getKey().equalsIgnoreCase("content-type")) {
          contentType = entry.getValue();
        }
      }
    }

    RequestCall.Builder builder = RequestCall.newBuilder(new CallbackAdapter(callback));
    builder.init();
    builder.setEnableShark(enableShark);
    builder.url(url);
    builder.headers(headerMap);
    builder.method(method);
    // A JSON content type sends params unchanged; otherwise params must be a JSON object, whose
    // fields are flattened with the same rules as the headers.
    if (contentType.contains("application/json")) {
      builder.jsonBody(params);
    } else {
      Map<String, Object> paramsMap = new HashMap<String, Object>();
      if (params != null) {
        for (Map.Entry<String, JsonElement> entry : params.getAsJsonObject().entrySet()) {
          if (entry.getValue() instanceof JsonNull) {
            paramsMap.put(entry.getKey(), "");
            continue;
          }
          if ((entry.getValue() instanceof JsonArray) || (entry.getValue() instanceof JsonObject)) {
            paramsMap.put(entry.getKey(), entry.getValue().toString());
          } else {
            paramsMap.put(entry.getKey(), entry.getValue().getAsString());
          }
        }
      }
      builder.formBody(paramsMap);
    }
    if (timeout > 0) {
      builder.timeout(timeout);
    }
    // Starts the request; results return through the CallbackAdapter created above.
    builder.execute();
  }
}
