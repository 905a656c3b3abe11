/*
 * Maps the command names didAppear and didDisappear to ids 1 and 2 and routes either form, numeric
 * or string, to the matching MRNPageView method; unknown commands and a null view are ignored, and
 * args are never read.
 */
package com.meituan.android.mrn.component.pageview;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/** help class to control MRNPageView methods by command */
public class MRNPageViewCommandsHelper {

  public static final int DID_APPEAR = 1;

  public static final int DID_DISAPPEAR = 2;

  /**
   * The view manager exposes this map as its command ids, so numeric commands from JS arrive as
   * these values.
   */
  public static Map<String, Integer> getCommandsMap() {
    final Map<String, Integer> map = MapBuilder.newHashMap();
    map.put("didAppear", DID_APPEAR);
    map.put("didDisappear", DID_DISAPPEAR);
    return map;
  }

  public static void receiveCommand(MRNPageView view, int commandType, @Nullable ReadableArray args) {
    if (view == null) {
      return;
    }
    switch (commandType) {
      case DID_APPEAR:
        view.didAppear();
        break;
      case DID_DISAPPEAR:
        view.didDisappear();
        break;
    }
  }

  public static void receiveCommand(MRNPageView view, String commandType, @Nullable ReadableArray args) {
    if (view == null) {
      return;
    }
    switch (commandType) {
      case "didAppear":
        view.didAppear();
        break;
      case "didDisappear":
        view.didDisappear();
        break;
    }
  }
}
