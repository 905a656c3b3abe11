/*
 * Implements the mapi MSI API, which runs a request through a MapiCall in one of two ways: as a
 * reflectively built ApiModel when bin is given, or as a plain GET or POST built from url, method
 * and params. The result is reported asynchronously through the MsiContext. The entry method
 * validates input and picks the path. Each path builds the request, adds headers such as color
 * tags, hands it to apiService.exec, and turns the listener result into a MapiResp whose data is a
 * JSON element. Synchronous failures and failures inside callbacks are reported through onError
 * with a JSON body from buildErrorResp holding a status code and message. The MapiCall is fetched
 * per instance in the constructor, while the Gson instance and the common-parameter manager are
 * shared statics.
 */
package com.meituan.msi.mapi;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.apache.http.Header;
import com.dianping.apache.http.message.BasicHeader;
import com.dianping.apimodel.ApiModel;
import com.dianping.apimodel.ApiModelHelper;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiCall;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.request.BizCommonParamManger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bin 调用：优先使用，反射构造 com.dianping.apimodel 下的请求模型
 * <p>
 * http调用：根据 url、method、params 构造请求
 * <p>
 * 采用异步的方式回调结果
 */
public class MapiMsiApi implements IMsiApi {

    private static final int ERROR_CODE_ILLEGAL_PARAM = 20001;
    private static final int ERROR_CODE_UNSUPPORT_METHOD = 20005;
    private static final int ERROR_CODE_SERVICE_IS_NULL = 20012;

    private static final int ERROR_CODE_HTTP_RESP_DATA_EMPTY = 6;
    private static final int ERROR_CODE_HTTP_RESP_ERROR = 10008;
    private static final int ERROR_CODE_BIN_AND_URL_NULL = 4;
    private static final int ERROR_CODE_HTTP_REQUEST_FAILED = 10009;
    private static final int ERROR_CODE_BIN_REQUEST_FAILED = 10011;

    private static final int ERROR_CODE_REQUEST_EXCEPTION = 20003;
    private static final int ERROR_CODE_BIN_RESP_EXCEPTION = 20010;
    private static final int ERROR_CODE_HTTP_RESP_EXECEPTION = 20007;

    /**
     * Executor used by both request paths; mapi checks it for null before doing anything else.
     */
    private MapiCall apiService;


    private static final Gson gson = new Gson();

    /**
     * Shared manager used for business common headers in addCustomRequestHeader; addBizQueryParams
     * calls getInstance() directly instead of using this field.
     */
    private static BizCommonParamManger bizCommonParamManger = BizCommonParamManger.getInstance();

    public MapiMsiApi() {
        // Resolved once per instance, so the provider lookup and reflection run on every
        // construction of this API object.
        apiService = MsiMapiServiceProvider.getInstance().mapiService();
    }


    @MsiApiMethod(name = "mapi", request = MapiParam.class, response = MapiResp.class)
    public void mapi(MapiParam param, final MsiContext msiContext) {
        // A missing executor is reported as a serious error, and the call returns before any
        // parameter checks.
        if (apiService == null) {
            msiContext.onError(buildErrorResp(ERROR_CODE_SERVICE_IS_NULL, "mApiService should not be null"), MSIError.getSeriousError(ERROR_CODE_SERVICE_IS_NULL));
            return;
        }

        // At least one of bin or url must be non-empty; when both are set, the bin path wins.
        if (TextUtils.isEmpty(param.bin) && TextUtils.isEmpty(param.url)) {
            msiContext.onError(buildErrorResp(ERROR_CODE_ILLEGAL_PARAM, " bin and url all null"), MSIError.getGeneralError(ERROR_CODE_ILLEGAL_PARAM));
            return;
        }

        // Catches synchronous failures such as an unknown bin class, reflection errors or URL
        // building problems; failures in the asynchronous callbacks are handled inside each
        // listener instead.
        try {
            //优先使用bin的调用
            if (!TextUtils.isEmpty(param.bin)) {
                executeBinMapiRequest(param, msiContext);
            } else {
                executeHttpMapiRequest(param, msiContext);
            }
        } catch (Throwable e) {
            msiContext.onError(buildErrorResp(ERROR_CODE_REQUEST_EXCEPTION, e.toString()), MSIError.getSeriousError(ERROR_CODE_REQUEST_EXCEPTION));
        }
    }

    /**
     * Rewrites param.url in place, and only when _mt.commonParamsKeys is non-empty, so later steps
     * build the request from the extended URL; for example path?a=1 with a resolved pair k=v
     * becomes path?a=1&k=v.
     */
    private static void addBizQueryParams(MapiParam param, final MsiContext msiContext) {
        //在url中添加需要的业务公参
        if (param._mt != null && param._mt.commonParamsKeys != null && !param._mt.commonParamsKeys.isEmpty()) {
            Map<String, String> bizQueryParams = BizCommonParamManger.getInstance().getBizCommonQueryParams(param._mt.commonParamsKeys, msiContext.request);
            Uri.Builder builder = Uri.parse(param.url).buildUpon();

            for (Map.Entry<String, String> kv : bizQueryParams.entrySet()) {
                builder.appendQueryParameter(kv.getKey(), kv.getValue());
            }
            param.url = builder.build().toString();

        }
    }

    /**
     * Serializes the status code and message into a JSON string; a null msg, such as a null
     * exception message, is left out because Gson omits null fields by default.
     */
    private String buildErrorResp(int statusCode, String msg) {
        MapiErrorResp mapiErrorResp = new MapiErrorResp();
        mapiErrorResp.statusCode = statusCode;
        mapiErrorResp.errMsg = msg;
        return gson.toJson(mapiErrorResp);
    }


    /**
     * Bin path: the bin name is mapped to a class under com.dianping.apimodel, created through its
     * no-arg constructor, filled from params, and its request is executed; a missing class or
     * constructor throws back to the catch in mapi.
     */
    public void executeBinMapiRequest(MapiParam param, final MsiContext msiContext) throws Exception {
        // getRealBinName maps a bin such as "shop.detail.bin" to "ShopDetailBin", so the class
        // loaded would be com.dianping.apimodel.ShopDetailBin.
        final Class clazz = Class.forName("com.dianping.apimodel." + getRealBinName(param.bin));
        final ApiModel apiModel = (ApiModel) clazz.newInstance();
        configBinFields(param, clazz, apiModel);

        // Requested only after configBinFields has set the model's fields from params.
        MapiRequest request = apiModel.getRequest();

        //bin中添加colorTags
        if (request instanceof MapiRequestBuilder && param._mt != null && param._mt.colorTags != null) {
            List<String> colorTags = convertJsonElementToList(param._mt.colorTags);
            ((MapiRequestBuilder) request).addHeaders2(colorTags);
        }

        // The listener reports exactly one outcome per callback to msiContext, either onError or
        // onSuccess.
        apiService.exec(request, new RequestListener<MapiRequest, MapiErrorListener>() {

            //发生错误统一在这边处理
            @Override
            public void onRequestFailed(MapiRequest mapiRequest, MapiErrorListener mapiErrorListener) {
                // The error body carries the listener's own status code and message content, and
                // this failure is classed as ignorable rather than serious.
                SimpleMsg msg = mapiErrorListener.message();
                int statusCode = mapiErrorListener.statusCode();
                String errorResp = buildErrorResp(statusCode, msg.getContent());
                msiContext.onError(errorResp, MSIError.getIgnoreError(ERROR_CODE_BIN_REQUEST_FAILED));
            }

            @Override
            public void onRequestFinish(MapiRequest mapiRequest, MapiErrorListener mapiErrorListener) {
                try {
                    JsonElement dpObjectResult;
                    // The result is converted by type: a String becomes a JSON string primitive, a
                    // DPObject or DPObject array is decoded with the request's archive and then
                    // serialized by Gson, anything else is serialized directly, and a null result
                    // yields an empty JSON object.
                    if (mapiErrorListener.result() != null) {
                        if (mapiErrorListener.result() instanceof String) {//string
                            dpObjectResult = new JsonPrimitive((String) mapiErrorListener.result());
                        } else if (mapiErrorListener.result() instanceof DPObject) {//dpobject
                            Object resultObj = ((DPObject) mapiErrorListener.result()).decodeToObject(mapiRequest.getArchive());
                            dpObjectResult = gson.toJsonTree(resultObj);
                        } else if (mapiErrorListener.result() instanceof DPObject[]) {//dpobject[]
                            DPObject[] dpObjects = (DPObject[]) mapiErrorListener.result();
                            List<Object> dpObjectsList = new ArrayList<Object>();
                            // Each element is decoded on its own, and the decoded objects keep the
                            // array order in the resulting JSON array.
                            for (DPObject object : dpObjects) {
                                Object dpObjectResult1 = object.decodeToObject(mapiRequest.getArchive());
                                dpObjectsList.add(dpObjectResult1);
                            }
                            dpObjectResult = gson.toJsonTree(dpObjectsList);
                        } else {
                            dpObjectResult = gson.toJsonTree(mapiErrorListener.result());
                        }
                    } else {
                        dpObjectResult = new JsonObject();
                    }
                    MapiResp mapiResp = new MapiResp();
                    mapiResp.data = dpObjectResult;
                    msiContext.onSuccess(mapiResp);
                } catch (Throwable throwable) {
                    String errorResp = buildErrorResp(ERROR_CODE_BIN_RESP_EXCEPTION, throwable.toString());
                    msiContext.onError(errorResp, MSIError.getSeriousError(ERROR_CODE_BIN_RESP_EXCEPTION));
                }
            }
        });
    }

    /**
     * Copies params into the model's declared fields with matching names; superclass fields are
     * not searched. A String field whose JSON value is a primitive receives the raw string, and
     * any other field is parsed by Gson from the value's string form; for example, params
     * {"shopid": 12, "name": "a"} would set a String name to "a" and an int shopid through
     * gson.fromJson("12", int.class).
     */
    private void configBinFields(MapiParam param, Class<?> clazz, ApiModel apiModel) throws IllegalAccessException {
        Field[] fields = clazz.getDeclaredFields();
        Map<String, String> paramMaps = convertJsonElementToMap(param.params);
        if (paramMaps.size() > 0) {
            for (Field field : fields) {
                if (paramMaps.containsKey(field.getName())) {
                    Class<?> fieldType = field.getType();
                    String g = paramMaps.get(field.getName());
                    // The cast is reached only when paramMaps is non-empty, which
                    // convertJsonElementToMap produces only for a JsonObject; a String field
                    // backed by a non-primitive value goes through Gson parsing instead.
                    boolean plainText = fieldType == String.class && ((JsonObject) param.params).get(field.getName()).isJsonPrimitive();
                    Object json2Obj = plainText ? g : gson.fromJson(g, fieldType);
                    field.set(apiModel, json2Obj);
                }
            }
        }
    }

    /**
     * Flattens a JSON object into string pairs: primitives through getAsString, so 12 becomes "12"
     * and "a" becomes a without quotes; objects and arrays through their JSON text; JSON null as
     * "null". A null or non-object element gives an empty map.
     */
    public static Map<String, String> convertJsonElementToMap(JsonElement element) {
        Map<String, String> paramMap = new HashMap<>();
        if (element == null) {
            return paramMap;
        }

        JsonObject jsonObject = null;
        if (element instanceof JsonObject) {
            jsonObject = (JsonObject) element;

            for (String s : jsonObject.keySet()) {
                final JsonElement element1 = jsonObject.get(s);
                String value = null;
                if (element1 != null) {
                    if (element1 instanceof JsonPrimitive) {
                        value = element1.getAsString();
                    } else {
                        value = element1.toString();
                    }
                    paramMap.put(s, value);
                }

            }
        }
        return paramMap;
    }

    /**
     * HTTP path: builds a GET or POST request, reporting an unsupported-method error for any other
     * method, then applies signing and headers and executes it. Success needs a DPObject response
     * whose data field, string array or datalist field holds JSON text.
     */
    public void executeHttpMapiRequest(MapiParam param, final MsiContext msiContext) {
        final MapiRequestBuilder mapiRequestBuilder = getHttpMApiRequest(param, msiContext);
        if (mapiRequestBuilder == null) {
            msiContext.onError(buildErrorResp(ERROR_CODE_UNSUPPORT_METHOD, "unsupport method : " + param.method), MSIError.getGeneralError(ERROR_CODE_UNSUPPORT_METHOD));
            return;
        }
        configRequestParam(param, mapiRequestBuilder, msiContext);
        apiService.exec(mapiRequestBuilder, new RequestListener<MapiRequest, MapiErrorListener>() {
            @Override
            public void onRequestFailed(MapiRequest request, MapiErrorListener exception) {
                int statusCode = exception.statusCode();
                String message = exception.message().getContent();
                String errorResp = buildErrorResp(statusCode, message);
                msiContext.onError(errorResp, MSIError.getIgnoreError(ERROR_CODE_HTTP_REQUEST_FAILED));

            }

            @Override
            public void onRequestFinish(MapiRequest request, MapiErrorListener c) {
                // Anything other than a non-null DPObject result is reported as an illegal
                // response.
                if (c == null || c.result() == null || !(c.result() instanceof DPObject)) {
                    String resp = buildErrorResp(ERROR_CODE_HTTP_RESP_ERROR, "resp illegal : null or not dpobject");
                    msiContext.onError(resp, MSIError.getIgnoreError(ERROR_CODE_HTTP_RESP_ERROR));
                } else {
                    DPObject dpObject = (DPObject) c.result();
                    // stringFor64 prefers the data field and falls back to joining the object's
                    // string array; if both are empty, datalist is tried next.
                    String dpObjectResult = stringFor64(dpObject.getString("data"), dpObject.getStringArray());
                    try {
                        if (TextUtils.isEmpty(dpObjectResult)) {
                            dpObjectResult = dpObject.getString("datalist");
                        }

                        JsonElement dpObjectResultJson;
                        // Non-empty text is parsed as JSON, and an empty payload yields an empty
                        // object; malformed JSON throws into the catch below as a serious error.
                        if (!TextUtils.isEmpty(dpObjectResult)) {
                            dpObjectResultJson = new JsonParser().parse(dpObjectResult);
                        } else {
                            dpObjectResultJson = new JsonObject();
                        }

                        MapiResp mapiResp = new MapiResp();
                        mapiResp.data = dpObjectResultJson;
                        msiContext.onSuccess(mapiResp);
                    } catch (Throwable e) {
                        String errorResp = buildErrorResp(ERROR_CODE_HTTP_RESP_EXECEPTION, e.getMessage());
                        msiContext.onError(errorResp, MSIError.getSeriousError(ERROR_CODE_HTTP_RESP_EXECEPTION));
                    }

                }
            }
        });
    }

    /**
     * Builds the request builder for the HTTP path, first rewriting param.url with business query
     * parameters. The method defaults to GET and is compared case-sensitively, so "get" or "PUT"
     * return null. GET puts params into the query string; POST sends them as alternating key and
     * value strings in map iteration order, for example {a:1,b:"x"} becomes [a, 1, b, x].
     */
    private static MapiRequestBuilder getHttpMApiRequest(MapiParam param, final MsiContext msiContext) {
        addBizQueryParams(param, msiContext);
        String url = param.url;
        String method = TextUtils.isEmpty(param.method) ? "GET" : param.method;
        // Used only in the POST branch, where it equals failOver, so POST requests are cacheable
        // only when failOver is set.
        boolean cachable = param.failOver ? true : "GET".equals(method);//表示 提供缓存cache
        Map<String, String> paramMap = convertJsonElementToMap(param.params);

        Uri.Builder urlBuilder = Uri.parse(url).buildUpon();

        MapiRequestBuilder mapiRequestBuilder = null;
        if ("GET".equals(method)) {
            int cacheType = param.cacheType;

            for (Map.Entry<String, String> kv : paramMap.entrySet()) {
                urlBuilder.appendQueryParameter(kv.getKey(), kv.getValue());
            }

            // A cacheType of 0 passes 1 as the builder's cache argument, and any other value
            // passes 2.
            mapiRequestBuilder = (MapiRequestBuilder) MapiRequestBuilder.newGetWithTimeout(urlBuilder.toString(), cacheType == 0 ? 1 : 2, param.timeout);
            mapiRequestBuilder.setUrl(urlBuilder.toString());
            // Retry is enabled only for GET requests; POST builders keep their default.
            mapiRequestBuilder.setRetryable(true);
        } else if ("POST".equals(method)) {
            ArrayList<String> rawArray = new ArrayList<>();
            for (Map.Entry<String, String> kv : paramMap.entrySet()) {
                String key = kv.getKey();
                rawArray.add(key);
                rawArray.add(paramMap.get(key));
            }
            String[] strings = new String[rawArray.size()];
            rawArray.toArray(strings);
            mapiRequestBuilder = (MapiRequestBuilder) MapiRequestBuilder.newPostWithTimeout(urlBuilder.toString(), param.timeout, strings);
            mapiRequestBuilder.setCacheable(cachable);
        }
        return mapiRequestBuilder;
    }

    /**
     * Order of application: optional signing processor, optional fabricated headers, custom and
     * business headers, color tags, then a fixed picasso header. The signing processor is only
     * registered here and signs the request when the builder processes it.
     */
    private static void configRequestParam(MapiParam param, MapiRequestBuilder mapiRequestBuilder, MsiContext msiContext) {
        //signature
        if (param.signature) {
            mapiRequestBuilder.setProcessor(new MapiRequestBuilder.RequestProcessor() {
                @Override
                public Request processRequest(Request request) {
                    ApiModelHelper.signRequest(request);
                    return request;
                }
            });
        }

        if (param.fabricate) {
            mapiRequestBuilder.addHeaders(ApiModelHelper.fabricateHeaders());
        }

        addCustomRequestHeader(param, mapiRequestBuilder, msiContext);

        // Same color-tag handling as the bin path, but here the builder type is already known.
        if (param._mt != null && param._mt.colorTags != null) {
            List<String> colorTags = convertJsonElementToList(param._mt.colorTags);
            mapiRequestBuilder.addHeaders2(colorTags);
        }

        List<Header> pagaseHeaders = new ArrayList<>();
        pagaseHeaders.add(new BasicHeader("picasso", "no-js"));

        mapiRequestBuilder.addHeaders(pagaseHeaders);
    }

    /**
     * Business common headers are merged after the caller's headers, so they overwrite a custom
     * header with the same name; nothing is added when both maps are empty.
     */
    private static void addCustomRequestHeader(MapiParam param, MapiRequest mapiRequest, final MsiContext msiContext) {
        Map<String, String> customHeaders = convertJsonElementToMap(param.headers);
        if (param._mt != null && param._mt.commonParamsKeys != null && !param._mt.commonParamsKeys.isEmpty()) {
            Map<String, String> bizCommonHeaders = bizCommonParamManger.getBizCommonHeaders(param._mt.commonParamsKeys, msiContext.request);
            customHeaders.putAll(bizCommonHeaders);
        }
        if (customHeaders.size() > 0) {
            ArrayList<Header> headers = new ArrayList<>();
            for (Map.Entry<String, String> kv : customHeaders.entrySet()) {
                headers.add(new BasicHeader(kv.getKey(), kv.getValue()));
            }
            mapiRequest.addHeaders(headers);
        }
    }

    /**
     * Keeps only the string items of a JSON array, in order; numbers, objects and nulls are
     * skipped, and a non-array or null input gives an empty list.
     */
    private static List<String> convertJsonElementToList(JsonElement element) {
        List<String> array = new ArrayList<>();
        if (element instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) element;
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element1 = jsonArray.get(i);
                if (element1.isJsonPrimitive() && ((JsonPrimitive) element1).isString()) {
                    array.add(element1.getAsString());
                }
            }
        }
        return array;
    }

    /**
     * Splits on dots, drops empty segments and capitalizes each one, so "a..bc" gives "ABc"; an
     * empty or null bin is returned unchanged.
     */
    private String getRealBinName(String bin) {
        if (TextUtils.isEmpty(bin)) {
            return bin;
        }
        StringBuffer buffer = new StringBuffer();
        String[] split = bin.split("\\.");
        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                buffer.append(captureName(s));
            }
        }
        return buffer.toString();
    }

    /**
     * Expects a non-empty name, which getRealBinName guarantees by skipping empty segments; only
     * the first character is upper-cased.
     */
    private String captureName(String name) {
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        return name;
    }

    /**
     * Returns responseStr when it is non-empty, otherwise all strings in bytes joined without
     * separators, otherwise an empty string; the result is never null.
     */
    private static String stringFor64(String responseStr, String[] bytes) {

        String result = responseStr;

        if (!TextUtils.isEmpty(responseStr)) {
            return responseStr;
        }

        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String str : bytes) {
                sb.append(str);
            }
            result = sb.toString();
        }
        if (result == null) {
            result = "";
        }
        return result;
    }


}
