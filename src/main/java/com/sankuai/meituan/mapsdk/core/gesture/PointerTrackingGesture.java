package com.sankuai.meituan.mapsdk.core.gesture;

import java.util.List;

/**
 * A gesture that follows the ids of the pointers on screen and can be in progress.
 */
public interface PointerTrackingGesture {

    List<Integer> getPointerIds();

    boolean isActive();
}
