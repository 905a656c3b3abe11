package com.meituan.android.mrn.msi;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request that ApiPortal reads: {"name", "scope", "args"}.
 */
public class MSIApiRequestNode {
    public String name;
    public String scope;
    public JSONObject args;

    /**
     * args is null unless params is a JSON object.
     */
    public static MSIApiRequestNode create(String name, String scope, JsonElement params) {
        MSIApiRequestNode node = new MSIApiRequestNode();
        node.name = name;
        node.scope = scope;
        if (params != null && params.isJsonObject()) {
            try {
                node.args = new JSONObject(params.toString());
            } catch (JSONException e) {
                node.args = null;
            }
        }
        return node;
    }
}
