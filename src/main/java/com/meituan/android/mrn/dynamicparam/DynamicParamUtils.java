/*
 * Resolves template strings into runtime values drawn from URL query parameters, a base data map,
 * MSI API results or JSON paths. getDynamicValueFromUrlAndMsi is the entry point for templates of
 * the form ${a, b, c}: it tries each comma-separated source in order and returns the first
 * non-null result. It sends URL sources to getDynamicFromUrl, BASE=> sources to getDynamicFromBase
 * and MSI. sources to the supplied MsiApiManager. batchGetMsiValue and getMsiValue find an
 * MsiApiManager by bundle name through a temporary MRNBundle that carries only that name. The two
 * getValueFromJson overloads walk a dotted path through an org.json or a Gson tree.
 */
package com.meituan.android.mrn.dynamicparam;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.common.MapBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.msi.MRNApiHookNode;
import com.meituan.android.mrn.msi.MRNApiHookResult;
import com.meituan.android.mrn.msi.MRNParamParserUtils;
import com.meituan.android.mrn.msi.MsiApiManager;
import com.meituan.android.mrn.network.MRNRequestCommonParamManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class DynamicParamUtils {

    /**
     * A template source with this prefix names a base data key, so "BASE=>uid" looks up "uid".
     */
    private static final String BASE_DATA_PREFIX = "BASE=>";

    /**
     * Returns null when no manager is found for the bundle; otherwise it returns the manager's
     * getApiResponse result for the whole hook node map at once, passing the false flag through.
     */
    public static Map<String, MRNApiHookResult> batchGetMsiValue(WeakReference<Activity> MFA, String bundleName, Uri uri, Map<String, MRNApiHookNode> hookNodeMap) {
        MsiApiManager msiApiManager = getMsiManagerByBundleName(MFA, bundleName);
        if (msiApiManager == null) {
            return null;
        }
        return msiApiManager.getApiResponse(hookNodeMap, uri, false);
    }

    /**
     * Splitting on "=>" must give exactly two parts: "BASE=>city" returns baseData.get("city"),
     * while "BASE=>" (split drops the trailing empty part) or "BASE=>a=>b" returns null. Null or
     * empty baseData also returns null.
     */
    public static Object getDynamicFromBase(final String dynamicFromBase, final Map<String, Object> baseData) {
        if (!TextUtils.isEmpty(dynamicFromBase) && baseData != null && baseData.size() > 0) {
            Object baseParamValue = null;
            try {
                String[] params = dynamicFromBase.split("=>");
                if (params == null || params.length != 2) {
                    return baseParamValue;
                }
                String baseParamKey = params[1].trim();
                if (TextUtils.isEmpty(baseParamKey)) {
                    return baseParamValue;
                }
                baseParamValue = baseData.get(baseParamKey);
            } catch (Exception ignore) {
            }
            return baseParamValue;
        }
        return null;
    }

    /**
     * Accepts "URL" alone or "URL=>key". Both "URL" and "URL=>" return the whole URI string.
     * "URL=>id" on a URI ending in ?id=42 returns "42". A missing or empty parameter returns null,
     * and so does a first part other than URL, such as "URLX=>id".
     */
    public static String getDynamicFromUrl(final String dynamicFromUrl, final Uri uri) {
        if (uri == null || TextUtils.isEmpty(dynamicFromUrl)) {
            return null;
        }
        String dynamicValue = null;
        try {
            String[] params = dynamicFromUrl.split("=>");
            if (params == null || (params.length != 2 && params.length!= 1)) {
                return dynamicValue;
            }
            String paramKey = null;
            if (!TextUtils.equals("URL", params[0].trim())) {
                return dynamicValue;
            } else if (params.length == 2) {
                paramKey = params[1].trim();
            }
            // paramKey is null for the one-part form and empty for "URL=> " after trimming, and in
            // both cases the whole URI is returned.
            if (TextUtils.isEmpty(paramKey)) {
                return uri.toString();
            } else {
                dynamicValue = uri.getQueryParameter(paramKey);
                if (!TextUtils.isEmpty(dynamicValue)) {
                    return dynamicValue;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * 既兼容之前的模版取值方式也兼容新的动态参数值方式
     */
    public static Object getDynamicValueFromUrlAndMsi(String originTemplateValue, @NonNull Map<String, MRNApiHookResult> msiResult, Map<String, MRNApiHookNode> hookNodes, Uri uri, MsiApiManager manager, final Map<String, Object> baseData) {
        // Null, empty and non-template values such as plain constants are returned unchanged, so
        // callers can pass every value through this method.
        if (TextUtils.isEmpty(originTemplateValue)) {
            return originTemplateValue;
        }
        if (!originTemplateValue.startsWith("${") || !originTemplateValue.endsWith("}")) {
            //不是模板取值，不方便不兼容之前已有的查询逻辑
            return originTemplateValue;
        }
        // 结尾是}，那么满足模板取值样式
        originTemplateValue = originTemplateValue.substring(2, originTemplateValue.length() - 1);
        // "${}" returns null, unlike non-template input, which comes back unchanged.
        if (TextUtils.isEmpty(originTemplateValue)) {
            return null;
        }
        //${...,...,...}
        String[] vals = originTemplateValue.split(",");
        if (vals == null || vals.length < 1) {
            return null;
        }
        // Sources are tried left to right, so "${URL=>id, BASE=>id, 0}" returns the query
        // parameter if present, else baseData "id", else the literal "0". Blank entries, as in
        // "${,URL}", are skipped, and no single source can contain a comma because of the split.
        for (String singleTemplateValue : vals) {
            Object singleValue = null;
            String trimedSingleTemplaeValue = singleTemplateValue.trim();
            if (TextUtils.isEmpty(trimedSingleTemplaeValue)) {
                continue;
            }
            // An MSI. source with a null manager resolves to null, so the loop moves on to the
            // next source.
            if (trimedSingleTemplaeValue.startsWith("MSI.")) {
                //msi
                if (manager != null) {
                    singleValue = manager.getDynamicFromMsi(trimedSingleTemplaeValue, msiResult, hookNodes, uri);
                }
            } else if (trimedSingleTemplaeValue.startsWith("URL")) {
                //url prefix: URL
                singleValue = getDynamicFromUrl(trimedSingleTemplaeValue, uri);
            } else if (trimedSingleTemplaeValue.startsWith(BASE_DATA_PREFIX)) {
                //base prefix: base data
                singleValue = getDynamicFromBase(trimedSingleTemplaeValue, baseData);
            } else {
                // no known prefix: the value itself is used
                singleValue = trimedSingleTemplaeValue;
            }
            // Only null moves on to the next source, so an empty string found in base data counts
            // as a result.
            if (singleValue != null) {
                return singleValue;
            }
        }
        return null;
    }

    private static MsiApiManager getMsiManagerByBundleName(WeakReference<Activity> weakReferenceContext, String bundleName) {
        MRNBundle mrnBundle = new MRNBundle();
        mrnBundle.name = bundleName;
        return MRNRequestCommonParamManager.getApiManager(weakReferenceContext, mrnBundle);
    }

    /**
     * Builds a one-entry hook map keyed by prefixValue from the JSON node description and asks the
     * manager for that node's response. A node without a name gets prefixValue minus its first
     * four characters, so "MSI.getLocation" gives "getLocation". The whole response JSON is
     * returned when suffixValue is empty; otherwise its top-level field suffixValue is returned,
     * or null if that field is absent.
     */
    public static Object getMsiValue(WeakReference<Activity> weakReferenceContext, String prefixValue, JSONObject jsonObject, String suffixValue, String bundleName) {
        MsiApiManager msiApiManager = getMsiManagerByBundleName(weakReferenceContext, bundleName);
        if (msiApiManager == null) {
            return null;
        }
        MRNApiHookNode mrnApiHookNode = null;
        if(jsonObject != null){
            mrnApiHookNode = MRNParamParserUtils.fromJson(jsonObject.toString(), MRNApiHookNode.class);
        }
        if(mrnApiHookNode != null && TextUtils.isEmpty(mrnApiHookNode.name) && prefixValue != null){
            mrnApiHookNode.name = prefixValue.substring(4);
        }
        Map<String,MRNApiHookNode> map = MapBuilder.of(prefixValue,mrnApiHookNode);
        MRNApiHookResult result = msiApiManager.getResponseData(msiApiManager.getApiNode(map, prefixValue), null, false);
        // A null or unsuccessful result returns null before the response JSON is touched.
        if (result == null || !result.isSuccess()) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(suffixValue)) {
                return result.getResponseJSONObject();
            } else {
                return result.getResponseJSONObject().opt(suffixValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks a dotted path and returns the value's text: "a.b" on {"a":{"b":5}} returns "5". Null
     * data or an empty path returns "", while a path that breaks off at a missing key or a
     * non-object returns null.
     */
    public static Object getValueFromJson(String templateValue, JSONObject data) {
        if (data == null || TextUtils.isEmpty(templateValue)) {
            return "";
        }
        String[] fieldNames = templateValue.split("\\.");
        Object obj = data;
        int index = 0;
        for (final String fieldName : fieldNames) {
            boolean isBreak = false;
            if (obj instanceof JSONObject && ((JSONObject) obj).has(fieldName)) {
                obj = ((JSONObject) obj).opt(fieldName);
            } else {
                isBreak = true;
            }
            if (isBreak) {
                break;
            }
            index++;
        }
        Object dynamicValue = null;
        // index reaches the number of segments only when every segment matched.
        if (index == fieldNames.length && obj != null) {
            dynamicValue = obj.toString();
        }
        return dynamicValue;
    }


    /**
     * 获取Data层的对应数据值
     */
    public static Object getValueFromJson(String templateValue, JsonElement data) {
        // Walks the path the same way over a Gson tree, with the same "" and null results, but
        // keeps primitive types instead of always returning text.
        if (data == null || TextUtils.isEmpty(templateValue)) {
            return "";
        }
        String[] fieldNames = templateValue.split("\\.");
        JsonElement obj = data;
        int index = 0;
        for (final String fieldName : fieldNames) {
            boolean isBreak = false;
            if (obj != null && obj.isJsonObject() && ((JsonObject) obj).has(fieldName)) {
                obj = ((JsonObject) obj).get(fieldName);
            } else {
                isBreak = true;
            }
            if (isBreak) {
                break;
            }
            index++;
        }
        Object dynamicValue = null;
        if (index == fieldNames.length && obj != null) {
            if (obj.isJsonPrimitive()) {
                JsonPrimitive primitive = (JsonPrimitive) obj;
                if (primitive.isBoolean()) {//boolean 类型值
                    dynamicValue = obj.getAsBoolean();
                } else if (primitive.isNumber()) {//数值类型 int、long、double
                    // The number type comes from the literal text: "3.5" becomes Double 3.5 and
                    // "42" becomes Long 42.
                    String rawValue = primitive.getAsString();
                    if (rawValue.contains(".")) {
                        dynamicValue = primitive.getAsDouble();
                    } else {
                        dynamicValue = primitive.getAsLong();
                    }
                } else if (primitive.isString()) {//String 类型值
                    dynamicValue = obj.getAsString();
                } else {//Other 类型
                    dynamicValue = obj.toString();
                }
            }else {
                // Objects, arrays and JsonNull come back as their JSON text, for example "null"
                // for an explicit JSON null.
                dynamicValue = obj.toString();
            }
        }
        return dynamicValue;
    }

}
