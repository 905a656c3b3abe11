package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * A JS host bound to an activity but to no page: bridge calls made from native code (MRN, Recce)
 * run their handlers here and get their results through the {@link JsCallback}.
 */
public abstract class CommonJsHost implements JsHost {

    private final Activity activity;

    public CommonJsHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void loadJs(String js) {
    }

    @Override
    public void publish(String event) {
    }

    @Override
    public JSONObject getResult() {
        return null;
    }
}
