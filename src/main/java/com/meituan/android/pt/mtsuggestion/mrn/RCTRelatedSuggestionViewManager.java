/*
 * React view manager registered as RCTRelatedSuggestionView. It creates RelatedSuggestionView
 * instances, forwards the params prop to them, and declares the direct events the view can send to
 * JavaScript.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

@Deprecated
public class RCTRelatedSuggestionViewManager extends SimpleViewManager<RelatedSuggestionView> {

    private static final String NAME = "RCTRelatedSuggestionView";

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds to the base constants when they exist so inherited event types are kept; a null
        // base is replaced by a new map.
        @Nullable Map<String, Object> baseEventTypeConstants = super.getExportedCustomDirectEventTypeConstants();
        Map<String, Object> eventTypeConstants = baseEventTypeConstants == null ? MapBuilder.newHashMap() : baseEventTypeConstants;
        // Each entry maps a native event name to the JavaScript prop that receives it;
        // onChangeHeight is the one HeightChangeEvent dispatches.
        eventTypeConstants.put("onChangeHeight", MapBuilder.of("registrationName", "onChangeHeight"));
        eventTypeConstants.put("onInnerCustomShow", MapBuilder.of("registrationName", "onInnerCustomShow"));
        eventTypeConstants.put("onSuggestionMBCItemClicking", MapBuilder.of("registrationName", "onSuggestionMBCItemClicking"));
        return eventTypeConstants;
    }

    @Override
    protected RelatedSuggestionView createViewInstance(ThemedReactContext context) {
        return new RelatedSuggestionView(context);
    }

    /**
     * Runs whenever the params prop changes, and each run clears the view and loads again.
     */
    @ReactProp(name = "params")
    public void addSuggestionView(RelatedSuggestionView view, ReadableMap params) {
        view.applyParams(params);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
