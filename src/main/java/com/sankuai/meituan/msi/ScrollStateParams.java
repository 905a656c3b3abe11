/*
 * Request body for sendScrollStateTime. Times are milliseconds measured against
 * System.currentTimeMillis, and 0 means not set. extra and tags are merged into a single argument
 * map.
 */
package com.sankuai.meituan.msi;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ScrollStateParams {
  public String pageNickname;
  long scrollStartTime;
  long scrollEndTime;
  JsonObject extra;
  JsonObject tags;

  @NonNull
  @Override
  public String toString() {
    return "ScrollStateParams {"
        + "pageNickname: " + pageNickname
        + ", scrollStartTime: " + scrollStartTime
        + ", scrollEndTime: " + scrollEndTime
        + ", extra: " + extra
        + ", tags: " + tags
        + "}";
  }
}
