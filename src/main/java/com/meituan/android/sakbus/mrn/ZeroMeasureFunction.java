/*
 * Reports a size of 0 by 0 for every node, whatever width, height and measure modes Yoga passes
 * in. It keeps no state, so the single INSTANCE can be shared by any number of nodes.
 */
package com.meituan.android.sakbus.mrn;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import java.util.Objects;

/**
 * 默认的测量函数，全部为0
 */

public final class ZeroMeasureFunction implements YogaMeasureFunction {

  public static final ZeroMeasureFunction INSTANCE = new ZeroMeasureFunction();

  private ZeroMeasureFunction() {}

  @Override
  public long measure(
      YogaNode node,
      float width,
      YogaMeasureMode widthMode,
      float height,
      YogaMeasureMode heightMode) {
    int defaultValue = MRNShadowNode.DEFAULT_VALUE;
    Objects.toString(widthMode);
    Objects.toString(heightMode);
    return YogaMeasureOutput.make(0, 0);
  }
}
