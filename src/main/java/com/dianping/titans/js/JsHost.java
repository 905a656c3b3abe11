package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.jshandler.CaptureJsHandler;

import org.json.JSONObject;

/**
 * The page side of the JS bridge: the activity a handler works in, and the way back into the page.
 */
public interface JsHost {

    Activity getActivity();

    Context getContext();

    /**
     * Runs a script in the page; hosts without a page ignore it.
     */
    void loadJs(String js);

    /**
     * Sends an event to the page's listeners.
     */
    void publish(String event);

    /**
     * A result that the host keeps for handlers that ask for it once, or null.
     */
    JSONObject getResult();

    /**
     * Takes a picture of the page for the capture handler.
     */
    void getCapture(String query, CaptureJsHandler.BitmapCallbackListener listener);
}
