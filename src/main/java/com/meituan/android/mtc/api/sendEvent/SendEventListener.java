package com.meituan.android.mtc.api.sendEvent;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Receives the events canvas JS sends to the render side (sendEvent).
 */
public interface SendEventListener {

    void dispatchToRender(@NonNull String eventName, @NonNull JSONObject obj);
}
