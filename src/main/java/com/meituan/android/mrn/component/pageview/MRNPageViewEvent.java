/*
 * Carries a named event and an optional payload from MRNPageView to JS: obtain binds the event to
 * a view id, and dispatch sends that id, the name and the payload through the emitter.
 */
package com.meituan.android.mrn.component.pageview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * event sent from MRNPageView to JS
 */

public class MRNPageViewEvent extends Event<MRNPageViewEvent> {
  private WritableMap extraData;

  private String eventName;

  public MRNPageViewEvent(String eventName, WritableMap extraData) {
    this.eventName = eventName;
    this.extraData = extraData;
  }

  /**
   * The payload may be null, as for onLoadingSuccess, and is passed to receiveEvent unchanged.
   */
  public static MRNPageViewEvent obtain(int viewId, @NonNull String eventName, @Nullable WritableMap params) {
    MRNPageViewEvent event = new MRNPageViewEvent(eventName, params);
    event.init(viewId);
    return event;
  }

  @Override
  public void dispatch(RCTEventEmitter eventEmitter) {
    eventEmitter.receiveEvent(getViewTag(), getEventName(), extraData);
  }

  @Override
  public String getEventName() {
    return this.eventName;
  }
}
