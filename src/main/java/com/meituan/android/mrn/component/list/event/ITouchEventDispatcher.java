package com.meituan.android.mrn.component.list.event;

import android.view.MotionEvent;

/** A list's touch dispatcher: touchables register on it and it hands them the touches. */
public interface ITouchEventDispatcher {
    void registerTouchableEvent(MTouchableInterface touchableInterface);

    void dispatchTouchable(MotionEvent ev, Object... touchables);
}
