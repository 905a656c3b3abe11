/*
 * A named event with an optional WritableMap payload that native views in this package dispatch to
 * React.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.Event;

public final class MRNPageEvent extends Event<MRNPageEvent> {
  private String eventName;
  private WritableMap eventData;

  public MRNPageEvent(String name, WritableMap data) {
    this.eventName = name;
    this.eventData = data;
  }

  /**
   * Callers here pass DeviceInfoHelper.getReactViewId(view) as surfaceId and the view's getId() as
   * viewId. init stamps both ids, so the event is built here rather than through the bare
   * constructor.
   */
  public static MRNPageEvent create(int surfaceId, int viewId, @NonNull String eventName, @Nullable WritableMap data) {
    MRNPageEvent event = new MRNPageEvent(eventName, data);
    event.init(surfaceId, viewId);
    return event;
  }

  @Override
  protected WritableMap getEventData() {
    return this.eventData;
  }

  @Override
  public String getEventName() {
    return this.eventName;
  }
}
