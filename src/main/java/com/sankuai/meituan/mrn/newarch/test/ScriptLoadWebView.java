/*
 * A WebView that fills its parent and reports load results to JavaScript as an onScriptLoaded
 * event. The managers call dispatchResult with CODE_ERROR when the URL is null, and
 * PageFinishedClient calls it with CODE_SUCCESS when a page finishes. dispatchResult turns the
 * code into a map like {result: "success"} and sends it for this view's id.
 */
package com.sankuai.meituan.mrn.newarch.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.c0;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;
import com.facebook.newarch.react.uimanager.events.d_2;

@SuppressLint("ViewConstructor")
public final class ScriptLoadWebView extends WebView {
    public ScriptLoadWebView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
        ,   ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Every instance gets the success-reporting client here, so neither manager has to attach
        // one.
        setWebViewClient(new PageFinishedClient(this));
    }

    public final void dispatchResult(int resultCode) {
        @NonNull
        final ReactContext reactContext = (ReactContext) getContext();

        final int surfaceId = c0.e(reactContext);
        final EventDispatcher eventDispatcher = c0.c(reactContext, getId());

        final WritableMap eventData = Arguments.createMap();
        // The code is turned into text before the event exists, so an unknown code throws before
        // anything is dispatched.
        eventData.putString("result", LoadResultCodes.describeResult(resultCode));

        final
        class ScriptLoadedEvent extends d_2<ScriptLoadedEvent> {

            private final WritableMap eventData;

            ScriptLoadedEvent(int surfaceId, int viewId, WritableMap eventData) {
                super(surfaceId, viewId);
                this.eventData = eventData;
            }

            @NonNull
            @Override
            public final WritableMap getEventData() {
                return eventData;
            }

            @NonNull
            @Override
            public final String getEventName() {
                return "onScriptLoaded";
            }
        }

        final d_2<?> event = new ScriptLoadedEvent(surfaceId, getId(), eventData);
        // When no dispatcher is found for this view, the event is built but never sent.
        if (eventDispatcher != null) {
            eventDispatcher.c(event);
        }
    }
}
