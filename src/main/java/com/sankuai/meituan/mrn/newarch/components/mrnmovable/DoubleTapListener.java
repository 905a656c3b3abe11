package com.sankuai.meituan.mrn.newarch.components.mrnmovable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double-tap listener that puts the TwoFingerScaleDetector into tracking mode
 * around the tapped point.
 */
final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
  final TwoFingerScaleDetector handler;

  DoubleTapListener(final TwoFingerScaleDetector handler) {
    this.handler = handler;
  }

  @Override
  public boolean onDoubleTap(final MotionEvent e) {
    handler.focusX = e.getX();
    handler.focusY = e.getY();
    // State 1 marks double-tap tracking: the detector keeps this point as a fixed focus and
    // measures only vertical span from it.
    handler.touchState = 1;
    return true;
  }
}
