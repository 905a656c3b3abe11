package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * One bridge call from the page: the method, its arguments and the id its result goes back under.
 */
public class JsBean {
    public String method;
    public String args;
    public JSONObject argsJson;
    public String callbackId;
}
