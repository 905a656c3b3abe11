/*
 * Serves HTTP requests for JavaScript, plus cancellation and the app's common request parameters.
 * buildEvent parses the JSON into a typed event. onInvoke validates it, builds a Request from url,
 * method, headers, timeout and data, stores the RawCall in tasks under the caller's task id, and
 * hands it to a RequestTask on MTCRxScheduledExecutor. The task returns through handleResponse or
 * failRequest, and both remove the task id before answering. Errors found before sending go out
 * through respondSuccess with a fail payload, while results go out through respondFailure.
 */
package com.meituan.android.mtc.api.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.log.LogUtils;
import com.meituan.android.mtc.network.base.AppTypeRegistry;
import com.meituan.android.mtc.network.base.NetworkHelper;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.MTCRxScheduledExecutor;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.internal.http.HttpMethod;

public final class RequestApi2 extends AbstractApi {
    /**
     * Maps each task id from JavaScript to its in-flight RawCall. Entries are added just before
     * scheduling, removed when the request finishes or fails, and read by abortRequest. Concurrent
     * because worker threads remove entries while invoke adds them.
     */
    @NonNull
    private final ConcurrentHashMap tasks;
    public RequestApi2(String instanceId) {
        super(instanceId);
        this.tasks = new ConcurrentHashMap();
    }

    @NonNull
    public final String[] getEventNames() {
        return new String[]{"request", "abortRequest", "getPublicParams", "getPublicParamsSync"};
    }

    /**
     * Shared error exit for a running request. RequestTask calls it on an IOException, and
     * handleResponse calls it when the text body can't be read. It drops the task and sends a fail
     * payload carrying the caller's callback id through respondSuccess.
     */
    static void failRequest(RequestApi2 api, String eventName, MTCEvent event, String taskId, String errorMessage) {
        MTCBaseFailPayload payloadFail=new MTCBaseFailPayload(api.apiName,errorMessage);
        MTCEvent<MTCBaseFailPayload> responseFail = new MTCEvent(eventName, event.callbackId, payloadFail, false);
        api.tasks.remove(taskId);
        api.respondSuccess(event, responseFail);
    }

    protected final void onInvoke(@NonNull String eventName, @NonNull MTCEvent eventContext) {
        // Maps the name to an action code. Any other name leaves -1, so nothing is answered and
        // the callback stays filed.
        byte action = -1;
        switch(eventName) {
            case "abortRequest":
                action = 0;
                break;
            case "getPublicParamsSync":
                action = 1;
                break;
            case "request":
                action = 2;
                break;
            case "getPublicParams":
                action = 3;
                break;
        }

        switch(action) {
            case 0:
                // The cast holds because buildEvent parses abortRequest with AbortEventTypeToken.
                // A missing taskId becomes "", which is never a key since request rejects empty
                // ids, so it gets the not-found error.
                MTCRequestTaskAbortPayload payload = (MTCRequestTaskAbortPayload)eventContext.payload;
                String taskId=payload.taskId;
                String requestTaskId = TextUtils.isEmpty(taskId) ? "" : taskId;
                if (!this.tasks.containsKey(requestTaskId)) {
                    String errorMessage = "taskId [" + requestTaskId + "] 是不存在的";
                    MTCBaseFailPayload payloadFail=new MTCBaseFailPayload(this.apiName,errorMessage);
                    MTCEvent<MTCBaseFailPayload> responseFail = new MTCEvent(eventName, eventContext.callbackId, payloadFail, false);
                    this.respondSuccess(eventContext, responseFail);
                    return;
                }
                // The entry stays in tasks; only RequestTask's path through handleResponse or
                // failRequest removes it. The abort is answered through respondFailure with a null
                // payload and flag true.
                RawCall call = (RawCall)this.tasks.get(requestTaskId);
                call.cancel();
                this.respondFailure(eventContext, new MTCEvent(eventName, eventContext.callbackId, null, true));
                return;
            case 1:
            case 3:
                // The sync and async variants answer the same way. A null conversion of the common
                // params is sent through respondSuccess with no payload and flag false; a result
                // goes through respondFailure with flag true.
                Map<String,String> requestParams=AppTypeRegistry.getRequestParams();
                MTCRequestCommonParamsPayload requestCommonParams = (MTCRequestCommonParamsPayload) JsonHelper.fromMap(requestParams);

                if (requestCommonParams == null) {
                    this.respondSuccess(eventContext, new MTCEvent(eventName, eventContext.callbackId, null, false));
                } else {
                    MTCEvent<MTCRequestCommonParamsPayload> responseSuccess = new MTCEvent(eventName, eventContext.callbackId, requestCommonParams, true);
                    this.respondFailure(eventContext, responseSuccess);
                }

                return;
            // The cast holds because buildEvent parses request events with RequestEventTypeToken.
            // Each check below answers through respondSuccess with a fail payload and returns
            // before anything goes into tasks.
            case 2:
                //得到请求的各个参数
                MTCRequestPayload payload2 = (MTCRequestPayload)eventContext.payload;
                String taskId2=payload2.taskId;
                //webView端传来的任务Id
                String requestTaskId2 = taskId2;
                //解析任务Id，判空
                if (TextUtils.isEmpty(requestTaskId2)) {
                    String errorMessage = "taskId 不能为空";
                    MTCBaseFailPayload payloadFail=new MTCBaseFailPayload(this.apiName,errorMessage);
                    MTCEvent<MTCBaseFailPayload> responseFail = new MTCEvent(eventName, eventContext.callbackId, payloadFail, false);
                    this.respondSuccess(eventContext, responseFail);

                    return;
                }
                //解析请求路径，判空
                String url = payload2.url;
                if (TextUtils.isEmpty(url)) {
                    String errorMessage = "url 不能为空";
                    MTCBaseFailPayload payloadFail=new MTCBaseFailPayload(this.apiName,errorMessage);
                    MTCEvent<MTCBaseFailPayload> responseFail = new MTCEvent(eventName, eventContext.callbackId, payloadFail, false);
                    this.respondSuccess(eventContext, responseFail);
                    return;
                }
                //判断请求路径的合法性
                HttpUrl httpUrl = HttpUrl.parse(url);
                //如果判断结果不是null，则为合法的url
                if (httpUrl == null) {
                    String errorMessage = "url [" + url + "] is invalid";

                    MTCBaseFailPayload payloadFail=new MTCBaseFailPayload(this.apiName,errorMessage);
                    MTCEvent<MTCBaseFailPayload> responseFail = new MTCEvent(eventName, eventContext.callbackId, payloadFail, false);
                    this.respondSuccess(eventContext, responseFail);

                    return;
                }
                //解析请求的各种header
                JsonObject header = payload2.header;
                // A missing header object becomes empty and gets content-type application/json
                // unless a non-empty one was given. Keys with empty or null values are then
                // rewritten as "", so every header has a string value.
                if (header == null) {
                    header = new JsonObject();
                }
                //判空，如果没有指定content-type，默认设置为"application/json"
                if (TextUtils.isEmpty(JsonHelper.getString(header, "content-type"))) {
                    //json格式
                    header.addProperty("content-type", "application/json");
                }

                Iterator keyLooper = header.keySet().iterator();

                String key;
                while(keyLooper.hasNext()) {
                    key = (String)keyLooper.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = JsonHelper.getString(header, key);
                        //header的value为null的设置为空字符串
                        if (TextUtils.isEmpty(value)) {
                            header.addProperty(key, "");
                        }
                    }
                }
                //解析请求方式
                String requestMethod = payload2.method;
                // Method defaults to GET and is upper-cased, so "post" becomes "POST"; the
                // variable key only carries it across.
                if (TextUtils.isEmpty(requestMethod)) {
                    key = "GET";
                } else {
                    key = requestMethod.toUpperCase();
                }

                requestMethod = key;
                //解析请求超时时间
                long requestTimeOut = payload2.timeout;
                //解析请求类型
                String requestType = payload2.dataType;
                if (TextUtils.isEmpty(requestType)) {
                    requestType = "json";
                }

                //请求体内容
                String requestData = payload2.data;
                if (TextUtils.isEmpty(requestData)) {
                    LogUtils.logVerbose("MTCRequestApi", "请求的参数为空");
                    requestData = "";
                } else {
                    LogUtils.logWarning("MTCRequestApi", "data = " + requestData);
                }
                //解析返回类型
                String responseType = payload2.responseType;
                String responseDataType = TextUtils.isEmpty(responseType) ? "text" : responseType;
                //GET 方法不携带 body，data 附着在 URL 后面
                if ("GET".equals(requestMethod)) {
                    Map<String,String> param = this.parseParamMap(requestData);
                    if (URLUtil.isNetworkUrl(url) && param.size() != 0) {
                        Uri parsedUri = Uri.parse(url);
                        Uri.Builder builder = parsedUri.buildUpon();
                        Iterator paramIterator = param.entrySet().iterator();

                        while(paramIterator.hasNext()) {
                            Map.Entry element = (Map.Entry)paramIterator.next();
                            if (TextUtils.isEmpty(parsedUri.getQueryParameter((String)element.getKey()))) {
                                builder.appendQueryParameter((String)element.getKey(), (String)element.getValue());
                            }
                        }

                        Uri newUri = builder.build();
                        url = newUri.toString();
                    }
                }
                //构建请求体
                RequestBody body;
                // A body is built only for non-GET methods that HttpMethod.permitsRequestBody
                // accepts, so HEAD gets null. Form-encoded content with JSON-object data is sent
                // as form fields; anything else is sent as raw bytes under the declared content
                // type.
                if (!"GET".equals(requestMethod) && HttpMethod.permitsRequestBody(requestMethod)) {
                    String contentType = JsonHelper.getString(header, "content-type");
                    RequestBody urlEncodedBody;
                    if (!TextUtils.isEmpty(contentType) && contentType.contains("application/x-www-form-urlencoded")) {
                        if (JsonHelper.isJsonObject(requestData)) {
                            FormBody.Builder bodyBuilder = new FormBody.Builder();
                            Iterator values = this.parseParamMap(requestData).entrySet().iterator();

                            while(values.hasNext()) {
                                Map.Entry entry = (Map.Entry)values.next();
                                bodyBuilder.add((String)entry.getKey(), (String)entry.getValue());
                            }

                            urlEncodedBody = bodyBuilder.build();
                        } else {
                            urlEncodedBody = this.createRequestBody(MediaType.parse("application/x-www-form-urlencoded"), requestData);
                        }
                    } else {
                        if (TextUtils.isEmpty(contentType)) {
                            contentType = "application/json";
                        }

                        urlEncodedBody = this.createRequestBody(MediaType.parse(contentType), requestData);
                    }

                    body = urlEncodedBody;
                } else {
                    body = null;
                }
                //header
                Map<String, String> parseMap=this.parseParamMap(header.toString());
                Headers headerMap = Headers.of(parseMap);
                // Timeout travels as a header holding its decimal text, so 5000 becomes "5000".
                Request.Builder builder = new Request.Builder().headers(headerMap.list())
                        .header("retrofit-mt-request-timeout", String.valueOf(requestTimeOut));
                builder.url(url).method(requestMethod).body(body);
                Request webRequest = builder.build();
                // The raw client is picked using the payload's two security fields. The call is
                // only created here; RequestTask executes it.
                RawCall rawCall = NetworkHelper.getRawClient(payload2.mtSecuritySign, payload2.mtSecuritySiua).get(webRequest);

                //开启一个线程执行请求
                this.tasks.put(requestTaskId2, rawCall);
                // Scheduled after the put so abortRequest can find the call at once, and so the
                // removal in handleResponse or failRequest cannot run ahead of the put.
                MTCRxScheduledExecutor.execute(new RequestTask(this, rawCall, eventName, eventContext, requestTaskId2, requestType, responseDataType));
        }

    }

    /**
     * abortRequest and request are parsed into their own payload types so the casts in onInvoke
     * hold. A Gson failure returns null, which makes invoke answer with a parse-failure payload.
     * Every other name uses the generic parseEvent.
     */
    @Nullable
    protected final MTCEvent buildEvent(@NonNull String eventName, @NonNull String payload) {
        byte action = -1;
        switch(eventName) {
            case "abortRequest":
                action = 0;
                break;
            case "request":
                action = 1;
                break;
        }
        switch(action) {
            case 0:
                try {
                    Type type2 = new AbortEventTypeToken().getType();
                    return (MTCEvent<?>)(new Gson()).fromJson(payload, type2);
                } catch (Exception e) {
                    return null;
                }
            case 1:
                try {
                    Type type = new RequestEventTypeToken().getType();
                    return (MTCEvent<?>)(new Gson()).fromJson(payload, type);
                } catch (Exception e) {
                    return null;
                }
            default:
                return this.parseEvent(payload);
        }

    }

    /**
     * Reads a JSON object into a string map. A null result, as Gson gives for empty input or
     * "null", and any parse error both yield an empty mutable map, so callers can iterate without
     * null checks.
     */
    @NonNull
    private Map<String,String> parseParamMap(@NonNull String data) {
        try {
            Gson gson=new Gson();
            Type type = new MapTypeToken().getType();
            Map<String,String> paramMap=gson.fromJson(data,  type);
            if (paramMap == null) {
                paramMap = new HashMap<>();
            }
            return (Map)paramMap;
        } catch (Exception e) {
            LogUtils.logWarning("MTCRequestApi", "stringToMap failed: " + e.getMessage());
            return new HashMap<String, String>();
        }
    }

    /**
     * Encodes data in the charset named by the media type, falling back to UTF-8 when it names
     * none; text/plain; charset=ISO-8859-1 encodes as ISO-8859-1. A null media type, as from an
     * unparsable content type, gives UTF-8 and an empty content-type string.
     */
    @NonNull
    private RequestBody createRequestBody(@Nullable MediaType mediaType, @NonNull String data) {
        Charset targetCharset = StandardCharsets.UTF_8;
        if (mediaType != null) {
            targetCharset = mediaType.charset(null);
            if (targetCharset == null) {
                targetCharset = StandardCharsets.UTF_8;
            }
        }

        byte[] bytes = data.getBytes(targetCharset);
        RequestBody body;
        if (mediaType != null) {
            byte[] tmpBytes = bytes;
            String tmpType = mediaType.toString();
            RequestBody tmpBody = RequestBodyBuilder.build(tmpBytes, tmpType);
            body = tmpBody;
        } else {
            byte[] tmpBytes = bytes;
            String tmpType = "";
            RequestBody tmpBody = RequestBodyBuilder.build(tmpBytes, tmpType);
            body = tmpBody;
        }
        return body;
    }

     /**
      * Fills the response payload from the status, the headers and the body, then removes the task
      * and answers through respondFailure with flag true. Headers that repeat a name keep only the
      * last value, because JsonObject.addProperty replaces.
      */
     final void handleResponse(@NonNull String eventName, @NonNull MTCEvent eventContext, @NonNull String taskId, @NonNull String responseType, @NonNull RawResponse response) {
         MTCRequestResponsePayload responese = new MTCRequestResponsePayload(apiName);
         responese.statusCode = response.code();
        //保存返回中的Cookies信息和header信息
        ArrayList cookies = new ArrayList();
        List<Header> headers = response.headers();
        JsonObject headerJsonObj = new JsonObject();
        Iterator responseHeader = headers.iterator();

        while(responseHeader.hasNext()) {
            Header hea = (Header)responseHeader.next();
            // Set-Cookie headers are collected apart: a=1 and b=2 give cookies ["a=1","b=2"] and a
            // Set-Cookie header of "a=1,b=2". With none, the header value is "".
            if ("Set-Cookie".equalsIgnoreCase(hea.getName())) {
                cookies.add(hea.getValue());
            } else {
                headerJsonObj.addProperty(hea.getName(), hea.getValue());
            }
        }
        headerJsonObj.addProperty("Set-Cookie", TextUtils.join(",", cookies));   // 将多cookie合成一个

        Gson gson=new Gson();
        Type type=new StringListTypeToken().getType();
        JsonArray cookiesJsonArray = (gson.toJsonTree(cookies, type)).getAsJsonArray();
        // The Pair only bundles the two results; they are read straight back out.
        Pair headersResult=new Pair(cookiesJsonArray,headerJsonObj);
        JsonArray cookiesJson = (JsonArray) headersResult.first;
        JsonObject headerJson = (JsonObject) headersResult.second;
        responese.cookies = cookiesJson;
        responese.header = headerJson;
        //解析返回的状态码，根据状态码进行不同的数据解析
        int code = response.code();
        String textResponse;
        // 204 and 205 carry no content, so data is "" without touching the body; a missing body
        // also gives "".
        if (!(code == 204 || code == 205)) {
            ResponseBody body = response.body();
            if (body == null) {
                //如果数据返回为空，则进行一个告警，textResponse设置为空字符串
                LogUtils.logWarning("MTCRequestApi", "parseResponse failed: responseBody is null");
                textResponse = "";
            } else {
                //根据需要返回的数据进行不同的声明，有文本类型的，有二进制数据的，以下为二进制数据
                if ("arraybuffer".equalsIgnoreCase(responseType)) {
                    // For responseType arraybuffer, in any case, the raw bytes are read and turned
                    // into a string by ByteBufferUtils. Anything else is read as text.
                    ByteBuffer byteBuffer = ByteBufferUtils.readByteBuffer(body.source());

                    if (byteBuffer != null) {
                        //成功读取到二进制数据
                        byte[] binaryResponse = byteBuffer.array();
                        LogUtils.logWarning("MTCRequestApi", " response type: arrayBuffer");
                        String base64StringResponse = ByteBufferUtils.encodeToString(binaryResponse);
                        textResponse = base64StringResponse;
                    } else {
                        LogUtils.logWarning("MTCRequestApi", "parseResponse failed: result is empty");
                        textResponse = "";
                    }
                } else {
                    //文本类型的
                    String resultString;
                    try {
                        resultString = body.string();
                    } catch (java.io.IOException e) {
                        // A text read error ends the request through failRequest and returns, so
                        // no second answer follows.
                        failRequest(this, eventName, eventContext, taskId, e.getMessage());
                        return;
                    }
                    if (!TextUtils.isEmpty(resultString)) {
                        LogUtils.logWarning("MTCRequestApi", " response type: text");
                        textResponse = resultString;
                    } else {
                        LogUtils.logWarning("MTCRequestApi", "parseResponse failed: result is empty");
                        textResponse = "";
                    }
                }
            }
        } else {
            //204/205，没有响应内容
            LogUtils.logWarning("MTCRequestApi", "parseResponse failed: response is no content");
            textResponse = "";
        }
        responese.data = textResponse;
        //通过回调的形式把结果返给用户端
        MTCEvent<MTCRequestResponsePayload> result = new MTCEvent<MTCRequestResponsePayload>(eventName, eventContext.callbackId, responese,true);
        // Removed before answering, the same order failRequest uses.
        this.tasks.remove(taskId);
        this.respondFailure(eventContext, result);
    }
}
