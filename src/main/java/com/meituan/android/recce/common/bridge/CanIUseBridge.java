/*
 * Answers whether a bridge, or one of its declared parameter or result names, is available,
 * replying with the JSON {"result": true|false} as bytes. The schema's first dot-separated segment
 * is looked up through the Bridge. A second segment of object or return switches to checking the
 * rest of the schema against that bridge's paramsList or resultList.
 */
package com.meituan.android.recce.common.bridge;

import android.text.TextUtils;

import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CanIUseBridge extends BaseBridge {

    /**
     * An empty target counts as present; a null list counts as absent.
     */
    private boolean isInList(String list [], String target) {
        if (TextUtils.isEmpty(target)) {
            return true;
        }

        if (list == null) {
            return false;
        }

        Set<String> set = new HashSet<>(Arrays.asList(list));
        return set.contains(target);
    }

    // eg: path = a.object.b.c  result will be b.c
    private String extractObjectPath(String schema) {
        // Needs at least three segments, with the second exactly object. For
        // canIUse.object.schema, indexOf gives 8 and substring(15) returns schema.
        if (TextUtils.isEmpty(schema)) {
            return "";
        }

        //eg: result = {a, object, b, c}
        String []  result = schema.split("\\.");
        if (result.length <= 2 || !TextUtils.equals(result[1], "object")) {
            return "";
        }

        int index = schema.indexOf("object");
        // + 6: "object".length()
        // + 1: skip "."
        return schema.substring(index + 6 + 1);
    }

    // eg: path = a.return.b.c  result will be b.c
    private String extractReturnPath(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return "";
        }

        //eg: result = {a, return, b, c}
        String []  result = schema.split("\\.");
        // Same rule as extractObjectPath but for the return keyword, which also has six letters,
        // so the same offset of seven applies.
        if (result.length <= 2 || !TextUtils.equals(result[1], "return")) {
            return "";
        }

        int index = schema.indexOf("return");
        // + 6: "return".length()
        // + 1: skip "."
        return schema.substring(index + 6 + 1);
    }

    @RecceInterface(
            paramsList = {
                    "schema"
            },
            resultList = {
                    "result"
            }
    )
    public byte[] canIUse(String args) {
        // Without a Bridge no lookup is possible, so the answer is false.
        Bridge bridge = getBridge();
        if (bridge == null) {
            return toResultJson(false).toString().getBytes();
        }

        String schema;

        try {
            JSONObject obj = new JSONObject(args);
            // args must be a JSON object string with a string schema; invalid JSON, a missing key
            // or a non-string value throws and ends in the catch, which answers false.
            schema = (String) obj.get("schema");

            String path = "";
            if (!TextUtils.isEmpty(schema)) {
                String result [] = schema.split("\\.");
                if (result.length > 0) {
                    path = result [0];
                }
            }

            if (TextUtils.isEmpty(path)) {
                return toResultJson(false).toString().getBytes();
            }

            // Order matters: an object path is checked first, then a return path. Only a bare
            // name, a two-segment schema, or a second segment other than object or return answers
            // true just because the bridge exists. For example, canIUse.return.result is true
            // because resultList lists result.
            BaseBridge baseBridge = bridge.findBridge(path);
            if (baseBridge != null && !TextUtils.isEmpty(extractObjectPath(schema))) {
                return toResultJson(isInList(baseBridge.getParamsList(), extractObjectPath(schema))).toString().getBytes();
            }

            if (baseBridge != null && !TextUtils.isEmpty(extractReturnPath(schema))) {
                return toResultJson(isInList(baseBridge.getResultList(), extractReturnPath(schema))).toString().getBytes();
            }

            if (baseBridge != null) {
                return toResultJson(true).toString().getBytes();
            }

            return toResultJson(false).toString().getBytes();

        } catch (Exception e) {
            return toResultJson(false).toString().getBytes();
        }
    }

    /**
     * Putting a boolean under a fixed key is not expected to fail; if it did, the exception is
     * swallowed and an empty object is returned.
     */
    public final JSONObject toResultJson(boolean result) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("result", result);
        } catch (JSONException ignore) {}
        return resultObj;
    }
}
