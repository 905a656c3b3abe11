/*
 * An event for the given view tag that reports whether the view is now pinned; its name and its
 * one-key payload are fixed here.
 */
package com.facebook.newarch.react.views.scroll.sticky;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.UIEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 是否吸顶 / 悬浮 修改状态事件
 */
public final class StickyStateEvent extends UIEvent<StickyStateEvent> {

    /**
     * Sent as the isSticky value.
     */
    private boolean sticky;

    public StickyStateEvent(int viewTag, boolean sticky) {
        super(viewTag);
        this.sticky = sticky;
    }

    @Override
    @NotNull
    public final String getEventName() {
        return "onStickyStateChanged";
    }

    @Override
    @Nullable
    protected final WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // Each call builds a new map that holds only isSticky.
        event.putBoolean("isSticky", sticky);
        return event;
    }
}
