package com.sankuai.meituan.mrn.newarch.components.mrnmovable;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 双指放大缩小
 * Detects scale gestures (two fingers, or double-tap / stylus button tracking)
 * and reports them to a {@link ScaleListener}.
 */
public final class TwoFingerScaleDetector {
  private final ScaleListener listener;
  /**
   * 0 means idle, 1 double-tap tracking and 2 stylus-button tracking; any nonzero value counts as
   * tracking.
   */
  int touchState = 0;
  float focusX;
  float focusY;
  private float span, startSpan, lastSpan;
  private boolean doubleTapEnabled;
  private boolean multiTouchStartEnabled;

  private GestureDetector doubleTapDetector;
  private int scaleThreshold;
  private boolean focusMovedUp;
  private boolean scaling;

  /**
   * Creates a new instance of {@linkplain TwoFingerScaleDetector}.
   *
   * @param context
   *                 the context
   * @param listener
   *                 the listener that will be notified of gestures
   */
  public TwoFingerScaleDetector(final Context context, final ScaleListener listener) {
    this.listener = listener;
    // Twice the touch slop, in pixels. It is both the span change needed before scaling begins
    // and, while tracking, the smallest start span that gives a factor other than 1.
    scaleThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    int sdkVersion = context.getApplicationInfo().targetSdkVersion;
    // Double-tap tracking needs a target SDK above 18, and stylus-button tracking needs one above
    // 22.
    if (sdkVersion > 18) {
      doubleTapEnabled = true;
      if (doubleTapDetector == null) {
        DoubleTapListener lstn = new DoubleTapListener(this);
        doubleTapDetector = new GestureDetector(context, lstn, null);
      }
    }
    if (sdkVersion > 22) {
      multiTouchStartEnabled = true;
    }
  }

  /**
   * @return Returns the relative scale factor.
   */
  public float getScaleFactor() {
    if (isTracking()) {
      // Growing outward from the focus, or shrinking while above it, counts as zoom in.
      boolean q = (focusMovedUp && span < startSpan) || (!focusMovedUp && span > startSpan);
      // The factor is 1 plus or minus half the relative change. For example, startSpan 200 and
      // span 260 give v 0.15, so the factor is 1.15 or 0.85.
      float v = 0.5F * Math.abs(1 - (span / startSpan));
      float dist = 1;
      if (startSpan <= scaleThreshold) {
        dist = 1;
      } else if (q) {
        dist = 1 + v;
      } else {
        dist = 1 - v;
      }
      return dist;
    }
    // A zero start span gives 1, which avoids a division by zero.
    return startSpan > 0 ? span / startSpan : 1;
  }

  /**
   * Applies the gesture to the detector.
   *
   * @param me
   *           the event
   */
  public void handleTouchEvent(final MotionEvent me) {
    long timeDelta = me.getEventTime();
    int action = me.getActionMasked();
    if (doubleTapEnabled) {
      doubleTapDetector.onTouchEvent(me);
    }
    int pointerCount = me.getPointerCount();
    boolean buttonPressed = (me.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
    // Stylus tracking ends once the stylus button is released.
    boolean isTouchStartCandidate = (touchState == 2 && !buttonPressed) ? true : false;
    boolean endTouch = ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)
        || isTouchStartCandidate) ? true : false;
    // DOWN clears any leftover gesture. UP, CANCEL and stylus release end the gesture and return
    // before any span is measured.
    if (action == MotionEvent.ACTION_DOWN || endTouch) {
      if (scaling) {
        listener.onScaleEnd();
        scaling = false;
        lastSpan = 0;
        touchState = 0;
      } else if (isTracking() && endTouch) {
        scaling = false;
        lastSpan = 0;
        touchState = 0;
      }
      if (endTouch) {
        return;
      }
    }
    if (!scaling && multiTouchStartEnabled && !isTracking() && !endTouch && buttonPressed) {
      touchState = 2;
      focusX = me.getX();
      focusY = me.getY();
      lastSpan = 0;
    }
    boolean configChanged = (action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_POINTER_UP)
        || (action == MotionEvent.ACTION_POINTER_DOWN) || isTouchStartCandidate;
    boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
    // A lifting pointer is left out of the average, so div is one less. POINTER_UP implies at
    // least two pointers, so div stays at 1 or more.
    final int skipIndex = pointerUp ? me.getActionIndex() : -1;
    final int div = pointerUp ? pointerCount - 1 : pointerCount;
    float sumX, sumY;
    float focusX, focusY;
    if (isTracking()) {
      focusX = this.focusX;
      focusY = this.focusY;
      // The first pointer's Y relative to the fixed focus decides the zoom direction.
      if (me.getY() < focusY) {
        focusMovedUp = true;
      } else {
        focusMovedUp = false;
      }
    } else {
      // Calculate the center point
      sumX = 0;
      sumY = 0;
      for (int i = 0; i < pointerCount; i++) {
        if (skipIndex == i) {
          continue;
        }
        sumX += me.getX(i);
        sumY += me.getY(i);
      }
      focusX = sumX / div;
      focusY = sumY / div;
    }
    // Calculate the dispersion
    sumX = 0;
    sumY = 0;
    for (int i = 0; i < pointerCount; i++) {
      if (skipIndex == i) {
        continue;
      }
      sumX += Math.abs(me.getX(i) - focusX);
      sumY += Math.abs(me.getY(i) - focusY);
    }
    // Twice the mean absolute deviation approximates the finger distance. For example, x 100 and
    // 300 give focus 200, deviations of 100 each, and a span of 200.
    float devX = sumX / div * 2;
    float devY = sumY / div * 2;
    float spanX = devX;
    float spanY = devY;
    float span;
    if (isTracking()) {
      span = spanY;
    } else {
      span = (float) Math.hypot(spanX, spanY);
    }
    // Dispatch begin/end events as needed.
    // If the configuration threshold was reached, dispatch
    // a scale event.
    boolean wasInProgress = scaling;
    // A change in the pointer set ends a running multi-finger scale, so the new set starts a fresh
    // gesture.
    if (!isTracking() && scaling && (span < 0 || configChanged)) {
      listener.onScaleEnd();
      scaling = false;
      this.lastSpan = span;
    }
    // Baselines are reset so that the jump in span caused by adding or removing a finger is not
    // read as scaling.
    if (configChanged) {
      this.startSpan = span;
      this.span = span;
      this.lastSpan = span;
    }
    int threshold = (isTracking()) ? scaleThreshold : 0;// Ignore non tracking
                                                        // threshold
    if (!scaling && span >= threshold && (wasInProgress || Math.abs(span - this.lastSpan) > scaleThreshold)) {
      this.startSpan = span;
      this.span = span;
      listener.onScaleBegin();
      scaling = true;
    }
    if (action == MotionEvent.ACTION_MOVE) {
      this.span = span;
      boolean updatePrev = true;
      if (scaling) {
        updatePrev = listener.onScale(this);
      }
      // If the listener returns false, startSpan is kept, so the next factor is measured against
      // the older span.
      if (updatePrev) {
        this.startSpan = this.span;
      }
    }
  }

  private boolean isTracking() {
    return touchState != 0;
  }

  /**
   * A callback interface for listening to scale events.
   */
  public interface ScaleListener {
    /**
     * Called when the scale was detected.
     *
     * @param detector
     *                 the associated detector controlling the scale operation
     * @return <code>true</code> to use the new span as the starting span for
     *         the next scale step, <code>false</code> to keep the old value
     */
    public boolean onScale(TwoFingerScaleDetector detector);

    /**
     * Called when the scale gesture starts.
     */
    public void onScaleBegin();

    /**
     * Called when the scale gesture ends.
     */
    public void onScaleEnd();
  }

  /**
   * A base ScaleListener whose begin and end callbacks do nothing.
   */
  public abstract static class ScaleListenerAdapter implements ScaleListener {
    @Override
    public final void onScaleBegin() {
    }

    @Override
    public final void onScaleEnd() {
    }

  }

}
