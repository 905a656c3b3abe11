/*
 * Maps the refreshing prop to the view's start and complete calls, and sends a direct onRefresh
 * event when the view's listener fires. It routes all child bookkeeping to the refreshable view
 * instead of the outer group, so React's child indices count only that view's children.
 */
package com.meituan.android.mrn.component.pullrefresh;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

/**
 * "MRNPullRefreshView": a pull-to-refresh container whose React children go into its refreshable
 * view. A pull released past the header sends onRefresh; JS ends the refresh by setting the
 * refreshing prop to false.
 */
public class PullRefreshManager extends ViewGroupManager<PullRefreshViewGroup> {
    static final String REACT_CLASS = "MRNPullRefreshView";
    static final String EVENT_REFRESH = "onRefresh";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected PullRefreshViewGroup createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new PullRefreshViewGroup(reactContext);
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(PullRefreshViewGroup view, boolean refreshing) {
        // True starts the refresh on the view. False ends it, and a removed prop also delivers
        // false (the boolean default), so removal completes any refresh.
        if (refreshing) {
            view.setRefreshing();
        } else {
            view.onRefreshComplete();
        }
    }

    /**
     * defaultBoolean is true, so removing the prop re-enables pulling rather than disabling it.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(PullRefreshViewGroup view, boolean enabled) {
        view.setPullToRefreshEnabled(enabled);
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final PullRefreshViewGroup view) {
        final EventDispatcher dispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        // view.getId() is read when the listener fires, and by then it holds the React tag the
        // event targets.
        view.setOnRefreshListener(() -> dispatcher.dispatchEvent(new RefreshEvent(view.getId())));
    }

    @Override
    public void addView(PullRefreshViewGroup parent, View child, int index) {
        // All four child overrides must use the refreshable view; mixing in the outer group would
        // make React's indices point at the wrong children.
        parent.getRefreshableView().addView(child, index);
    }

    @Override
    public int getChildCount(PullRefreshViewGroup parent) {
        return parent.getRefreshableView().getChildCount();
    }

    @Override
    public View getChildAt(PullRefreshViewGroup parent, int index) {
        return parent.getRefreshableView().getChildAt(index);
    }

    @Override
    public void removeViewAt(PullRefreshViewGroup parent, int index) {
        parent.getRefreshableView().removeViewAt(index);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registered as a direct event, so JS gets it only through this view's onRefresh prop,
        // without bubbling.
        return MapBuilder.<String, Object>of(EVENT_REFRESH, MapBuilder.of("registrationName", EVENT_REFRESH));
    }

    private static class RefreshEvent extends Event<RefreshEvent> {
        RefreshEvent(int viewTag) {
            super(viewTag);
        }

        @Override
        public String getEventName() {
            return EVENT_REFRESH;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // The event carries no payload, so JS receives it with no data.
            rctEventEmitter.receiveEvent(getViewTag(), EVENT_REFRESH, null);
        }
    }
}
