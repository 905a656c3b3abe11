package com.meituan.android.mrn.component.list.event;

import android.view.MotionEvent;

import com.facebook.react.bridge.WritableMap;

/**
 * A touchable registered on a list's touch dispatcher: it hears each touch that landed on a list
 * item, with the first pointer's data and the item's token.
 */
public interface MTouchableInterface {
    void handleEvent(MotionEvent ev, WritableMap touchData, ViewToken viewToken);
}
