/*
 * Carries one monitoring record, made up of a timestamp, an array of events and an rtt object.
 * toString turns the record into a JSON string.
 */
package com.meituan.android.common.unionid.oneid.monitor;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorPayload {
  public static final AtomicInteger counter = new AtomicInteger(0);
  public long timestamp;
  public JSONArray events;
  public JSONObject rtt;

  MonitorPayload() {
    // The timestamp starts at -1 until a caller sets it; events starts empty while rtt starts
    // null.
    this.timestamp = -1L;
    this.events = new JSONArray();
  }

  @Override
  public final String toString() {
    JSONObject result = new JSONObject();
    try {
      // With org.json, putting a null value removes the key, so processName never appears and rtt
      // is left out while it is null.
      result.put("processName", null);
      result.put("events", this.events);
      result.put("rtt", this.rtt);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result.toString();
  }
}
