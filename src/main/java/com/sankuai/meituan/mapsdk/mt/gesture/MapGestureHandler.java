/*
 * Routes each touch event through an AndroidGesturesManager, whose detectors call back into the
 * inner listener classes, and those turn every gesture into calls on the native engine. Continuous
 * gestures (pitch, rotate, scale) pass a phase value of 0 from their begin callback, 1 from each
 * update and 2 from the end callback; one-shot taps, long press and fling pass 2. The rotate,
 * pitch and scale listeners keep running totals between begin and end, so they only make sense
 * when the detector calls them in begin, update, end order. Tap, down, scroll, fling and
 * long-press callbacks also notify every MapGestureListener in the shared listener set. The
 * handler itself keeps only the last finger count sent to the engine.
 */
package com.sankuai.meituan.mapsdk.mt.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.sankuai.meituan.mapsdk.core.gesture.AndroidGesturesManager;
import com.sankuai.meituan.mapsdk.core.gesture.RotateGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.MoveGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.MultiFingerTapGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.PinchShoveGestureDetector;
import com.sankuai.meituan.mapsdk.core.gesture.PitchGesture;
import com.sankuai.meituan.mapsdk.core.gesture.ScaleGesture;
import com.sankuai.meituan.mapsdk.core.gesture.StandardGestureDetector;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MapGestureHandler {
    /**
     * Four fixed sets, filled once in the static block below, that every handler passes to the
     * manager through setPointerGroups; being static, all handlers share this one list.
     */
    public static final ArrayList SUPPORTED_FINGER_COMBINATIONS = new ArrayList();
    public final INativeEngine engine;
    public final AndroidGesturesManager gestureManager;
    /**
     * A copy-on-write set: each notification loop walks a snapshot, so a listener added or removed
     * during a callback does not disturb the loop in progress.
     */
    public final CopyOnWriteArraySet listeners;
    /**
     * Last finger count sent to the engine, starting at 0; compared in onTouchEvent so the engine
     * hears only changes.
     */
    public int fingerCount;

    static {
        java.util.HashSet first = new java.util.HashSet();
        first.add(2);
        first.add(3);
        first.add(0);

        java.util.HashSet second = new java.util.HashSet();
        second.add(3);
        second.add(1);
        second.add(0);

        java.util.HashSet third = new java.util.HashSet();
        third.add(2);
        third.add(14);
        third.add(0);

        java.util.HashSet fourth = new java.util.HashSet();
        fourth.add(14);
        fourth.add(1);
        fourth.add(0);

        SUPPORTED_FINGER_COMBINATIONS.add(first);
        SUPPORTED_FINGER_COMBINATIONS.add(second);
        SUPPORTED_FINGER_COMBINATIONS.add(third);
        SUPPORTED_FINGER_COMBINATIONS.add(fourth);
    }

    /**
     * Wires one listener instance of each kind into the manager; the scale, rotate and pitch
     * listeners keep their running state across the events of a single gesture.
     */
    public MapGestureHandler(Context ctx, INativeEngine nativeEngine) {
        listeners = new CopyOnWriteArraySet();
        engine = nativeEngine;
        gestureManager = new AndroidGesturesManager(ctx);
        gestureManager.setPointerGroups(SUPPORTED_FINGER_COMBINATIONS);
        gestureManager.setMultiTapListener(new TwoFingerTapListenerImpl());
        gestureManager.setScaleListener(new ScaleGestureListenerImpl());
        gestureManager.setShoveListener(new PitchGestureListenerImpl());
        gestureManager.setPinchShoveListener(new MapGestureHandler.NoOpGestureListener());
        gestureManager.setRotateListener(new RotateGestureListenerImpl());
        gestureManager.setStandardGestureListener(new GestureDetectorListenerImpl());
        gestureManager.setMoveListener(new MoveGestureListenerImpl());
    }

    /**
     * Returns false for a null event without touching any detector; otherwise the result is
     * whatever the gesture manager returns.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        } else {
            // The cases are Android action constants: 0 down, 1 up, 2 move, 3 cancel, 4 outside, 5
            // pointer down, 6 pointer up.
            int actionMasked = event.getActionMasked();
            int count;
            switch (actionMasked) {
                case 0:
                    count = event.getPointerCount();
                    break;
                case 1:
                case 3:
                    count = 0;
                    break;
                // Move, outside and unknown actions cannot change the finger count, so they skip
                // the comparison and go straight to the manager.
                case 2:
                case 4:
                default:
                    return this.gestureManager.onTouchEvent(event);
                case 5:
                    count = event.getPointerCount();
                    break;
                // On pointer up the lifting finger is still counted by getPointerCount, hence
                // minus one: three fingers with one lifting gives 2.
                case 6:
                    count = event.getPointerCount() - 1;
            }

            // The engine is told the number of fingers on screen only when it changes.
            if (count != this.fingerCount) {
                this.fingerCount = count;
                this.engine.emitFingerCount(count);
            }
            return this.gestureManager.onTouchEvent(event);
        }
    }

    /**
     * Returns the live set, not a copy; callers register and remove listeners by changing it
     * directly.
     */
    public final Set<MapGestureListener> getListeners() {
        return this.listeners;
    }

    /**
     * Takes the pinch-shove callbacks and does nothing, so that gesture sends nothing to the
     * engine.
     */
    public static final class NoOpGestureListener implements PinchShoveGestureDetector.PinchShoveListener {
        @Override
        public final void onPinchShove() {
        }

        @Override
        public final void onPinchShoveBegin() {
        }

        @Override
        public final void onPinchShoveEnd() {
        }
    }

    /**
     * Translates the standard single-pointer gestures into engine tap, pan and long-press calls,
     * then notifies the registered listeners.
     */
    public final class GestureDetectorListenerImpl implements StandardGestureDetector.StandardGestureListener {
        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            MotionEvent it = event;
            // Only the lift (action 1) of the second tap counts, so the down and move parts of a
            // double tap return false and the engine hears one double tap per gesture.
            if (it.getAction() == 1) {
                float x = it.getX();
                float y = it.getY();
                int state = 2;

                MapGestureHandler.this.engine.emitDoubleTap(x, y, state);
                Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

                while (listenerIterator.hasNext()) {
                    MapGestureListener listener1 = (MapGestureListener) listenerIterator.next();
                    listener1.onDoubleTap();
                }

                return true;
            }

            return false;
        }

        /**
         * Always returns true, so the detector keeps receiving the rest of the gesture; the engine
         * is not told about the down.
         */
        @Override
        public final boolean onDown(MotionEvent event) {
            MotionEvent it = event;
            Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

            while(listenerIterator.hasNext()) {
                MapGestureListener listener1 = (MapGestureListener)listenerIterator.next();
                float x = it.getX();
                float y = it.getY();
                listener1.onDown();
            }

            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Both events must exist: the pan distance is the offset from the first event to the
            // last, e.g. a start x of 100 and an end x of 160 gives distanceX 60, sent with the
            // fling velocities.
            if(e1 != null && e2 != null) {
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                int state = 2;
                MapGestureHandler.this.engine.emitPan(distanceX, distanceY, velocityX, velocityY, state);
                Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

                while(listenerIterator.hasNext()) {
                    MapGestureListener listener = (MapGestureListener)listenerIterator.next();
                    listener.onFling();
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Reports the press position with phase 2 and then tells each listener; nothing is
         * returned to the detector.
         */
        @Override
        public final void onLongPress(MotionEvent event) {
            MotionEvent it = event;
            float x = it.getX();
            float y = it.getY();
            int state = 2;
            MapGestureHandler.this.engine.emitLongPress(x, y, state);
            Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

            while(listenerIterator.hasNext()) {
                MapGestureListener listener = (MapGestureListener)listenerIterator.next();
                listener.onLongPress();
            }

        }

        @Override
        public final void onShowPress(MotionEvent e) {
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only single-pointer scrolls pan the map, with the distances negated and zero
            // velocity as an update (1); e.g. distanceX 12 becomes -12. Multi-finger scrolls still
            // reach the listeners.
            if (e2.getPointerCount() == 1) {
                MapGestureHandler.this.engine.emitPan(-distanceX, -distanceY, 0.0, 0.0, 1);
            }

            Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

            while(listenerIterator.hasNext()) {
                MapGestureListener listener = (MapGestureListener)listenerIterator.next();
                listener.onScroll();
            }

            return true;
        }

        /**
         * Listeners hear every tap lift, including one that later turns out to be part of a double
         * tap; the engine tap waits for onSingleTapConfirmed.
         */
        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            MotionEvent it = event;
            Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

            while(listenerIterator.hasNext()) {
                MapGestureListener listener1 = (MapGestureListener)listenerIterator.next();
                float x = it.getX();
                float y = it.getY();
                listener1.onSingleTapUp();
            }

            return true;
        }

        /**
         * Returns true without sending anything; the engine double tap is sent from
         * onDoubleTapEvent when the finger lifts.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        /**
         * Sends the confirmed tap position to the engine before notifying listeners.
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            MotionEvent it = event;
            float x = it.getX();
            float y = it.getY();
            int state = 2;
            MapGestureHandler.this.engine.emitSingleTap(x, y, state);
            Iterator listenerIterator = MapGestureHandler.this.getListeners().iterator();

            while(listenerIterator.hasNext()) {
                MapGestureListener listener = (MapGestureListener)listenerIterator.next();
                it.getX();
                it.getY();
                listener.onSingleTap();
            }

            return true;
        }
    }

    /**
     * Turns shove detector callbacks into engine pitch calls; the first argument is always 0.0.
     */
    public final class PitchGestureListenerImpl implements PitchGesture.PitchGestureListener {
        /**
         * Sum of all shove deltas since the last onShoveBegin; deltas 1.5 then 2.0 send 1.5 and
         * then 3.5.
         */
        public double accumulatedPitch = 0.0D;

        /**
         * Sends the running total, not the single delta, so the engine receives the whole pitch
         * change since the gesture began.
         */
        @Override
        public final boolean onShove(float deltaPitch) {
            this.accumulatedPitch += (double)deltaPitch;
            MapGestureHandler.this.engine.emitPitch(0.0, this.accumulatedPitch, 1);
            return true;
        }

        /**
         * The begin phase is sent only when the detector has a current event, but the total is
         * reset either way.
         */
        @Override
        public final void onShoveBegin(PitchGesture detector) {
            if (detector.getCurrentEvent() != null) {
                MapGestureHandler.this.engine.emitPitch(0.0, 0.0, 0);
            }

            this.accumulatedPitch = 0.0;
        }

        /**
         * The end phase always carries 0.0 instead of the accumulated pitch.
         */
        @Override
        public final void onShoveEnd() {
            MapGestureHandler.this.engine.emitPitch(0.0, 0.0, 2);
        }
    }

    /**
     * Turns rotation callbacks into engine rotate calls, but only while exactly two pointers are
     * down; any other count is ignored and returns false.
     */
    public final class RotateGestureListenerImpl implements RotateGestureDetector.GestureDetectorListener {
        public double accumulatedAngle = 0.0D;

        /**
         * The angle is added to the running total in degrees, then negated and converted to
         * radians: begin at 10 plus an update of 5 gives 15, sent as about -0.2618.
         */
        @Override
        public final boolean onRotate(RotateGestureDetector detector, float angle) {
            MotionEvent gesture = detector.getCurrentEvent();
            if (gesture != null) {
                int fingerCount = 2;
                if (gesture.getPointerCount() == fingerCount) {
                    PointD[] touches = this.toPointDs(gesture);
                    this.accumulatedAngle += (double)angle;
                    MapGestureHandler.this.engine.emitRotate(touches, -Math.toRadians(this.accumulatedAngle), 0.0D, 1);
                    return true;
                }
            }

            return false;
        }

        @Override
        public final boolean onRotateBegin(RotateGestureDetector detector, float angle) {
            MotionEvent gesture = detector.getCurrentEvent();
            if (gesture != null) {
                int fingerCount = 2;
                if (gesture.getPointerCount() == fingerCount) {
                    PointD[] touches = this.toPointDs(gesture);
                    // Begin overwrites the total with the first angle instead of adding to it,
                    // which clears anything left over from an earlier gesture.
                    this.accumulatedAngle = angle;
                    MapGestureHandler.this.engine.emitRotate(touches, -Math.toRadians(this.accumulatedAngle), 0.0D, 0);
                    return true;
                }
            }

            return false;
        }

        /**
         * The end phase carries the final total; the reset happens only when two pointers remain,
         * otherwise the old total stays until the next onRotateBegin overwrites it.
         */
        @Override
        public final void onRotateEnd(RotateGestureDetector detector) {
            MotionEvent gesture = detector.getCurrentEvent();
            if (gesture != null) {
                int fingerCount = 2;
                if (gesture.getPointerCount() == fingerCount) {
                    PointD[] touches = this.toPointDs(gesture);
                    MapGestureHandler.this.engine.emitRotate(touches, -Math.toRadians(this.accumulatedAngle), 0.0D, 2);
                    this.accumulatedAngle = 0.0;
                }
            }
        }

        /**
         * Copies each pointer's position, in pointer index order, into a new array sized to the
         * event's pointer count.
         */
        private PointD[] toPointDs(MotionEvent event) {
            int count = event.getPointerCount();
            PointD[] touches = new PointD[count];

            for(int pointerIndex = 0; pointerIndex < count; ++pointerIndex) {
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                touches[pointerIndex] = new PointD(x, y);
            }

            return touches;
        }
    }

    /**
     * Forwards drag offsets to the engine along with a finger code.
     */
    public final class MoveGestureListenerImpl implements MoveGestureDetector.MoveListener {

        /**
         * Pointer counts 1 and 2 keep their value; 0, 3 or more all become 0. Always returns true.
         */
        @Override
        public final boolean onMove(int x, int y, int pointerNum) {
            int finger;
            switch (pointerNum) {
                case 1:
                    finger = 1;
                    break;
                case 2:
                    finger = 2;
                    break;
                default:
                    finger = 0;
            }

            MapGestureHandler.this.engine.emitDrag(x, y, finger);
            return true;
        }
    }

    /**
     * Handles both two-finger pinch and single-finger zoom; which one runs is fixed in
     * onScaleBegin for the whole gesture.
     */
    public final class ScaleGestureListenerImpl implements ScaleGesture.ScaleGestureListener {
        /**
         * Set when a scale gesture begins with one pointer; cleared in onScaleEnd.
         */
        public boolean singleFingerZoomActive = false;
        /**
         * Product of every per-event factor since the gesture began; factors 1.1 and 1.2 give
         * 1.32.
         */
        public float scaleFactor = 1.0F;
        /**
         * Factor of the most recent pinch event; its sign relative to 1 decides fling direction in
         * onScaleEnd.
         */
        public float lastScaleFactor = 1.0F;
        public PointD zoomAnchor = null;
        /**
         * Event time in milliseconds of the previous pinch event, used to turn one factor into a
         * rate.
         */
        public long lastEventTime;
        /**
         * Factor per second from the latest pinch event, later scaled or zeroed in onScaleEnd.
         */
        public double zoomVelocity;

        @Override
        public final boolean onScale(ScaleGesture detector) {
            MotionEvent gesture = detector.getCurrentEvent();
            if (gesture == null) {
                return false;
            } else {
                // Single-finger zoom sends the start anchor and the current finger position; the
                // engine works out the zoom from the two points.
                if (this.singleFingerZoomActive) {
                    float x = gesture.getX();
                    float y = gesture.getY();
                    PointD tap = new PointD(x, y);
                    PointD anchor = this.zoomAnchor;
                    MapGestureHandler.this.engine.emitSingleFingerZoom(anchor, tap, 1);
                } else {
                    // Pinch path: multiplies the running factor and sends it together with every
                    // pointer position as an update.
                    this.lastScaleFactor = detector.getScaleFactor();
                    this.scaleFactor *= this.lastScaleFactor;
                    PointD[] touches = new PointD[gesture.getPointerCount()];

                    for (int pointerIndex = 0; pointerIndex < gesture.getPointerCount(); pointerIndex++) {
                        float x1 = gesture.getX(pointerIndex);
                        float y1 = gesture.getY(pointerIndex);
                        touches[pointerIndex] = new PointD(x1, y1);
                    }

                    int state = 1;
                    MapGestureHandler.this.engine.emitPinch(this.scaleFactor, 0.0, touches, state);
                    long eventTime = gesture.getEventTime();
                    // The interval floor of 0.0001 s avoids dividing by zero when two events share
                    // a timestamp; factor 1.2 arriving 16 ms after the last gives 1.2 / 0.016 =
                    // 75.
                    double durationSec = Math.max((eventTime - this.lastEventTime) / 1000.0, 0.0001);
                    this.zoomVelocity = (double)this.lastScaleFactor / durationSec;
                    this.lastEventTime = eventTime;
                }

                // Returns false on every event.
                return false;
            }
        }

        /**
         * Resets the factors and timestamp, then sends the begin phase for whichever zoom mode
         * this gesture uses.
         */
        @Override
        public final boolean onScaleBegin(ScaleGesture detector) {
            MotionEvent gesture = detector.getCurrentEvent();
            if (gesture == null) {
                return false;
            } else {
                // One pointer selects single-finger zoom and also raises the static
                // doubleTapConsumed flag, which every StandardGestureDetector shares.
                if (detector.getPointersCount() == 1) {
                    this.singleFingerZoomActive = true;
                    StandardGestureDetector.doubleTapConsumed = true;
                }

                // Seeding the timestamp here means the first pinch update measures its interval
                // from the begin event.
                this.lastEventTime = gesture.getEventTime();
                this.lastScaleFactor = 1.0F;
                this.scaleFactor = 1.0F;
                if (this.singleFingerZoomActive) {
                    float x = gesture.getX();
                    float y = gesture.getY();
                    PointD anchor = new PointD(x, y);
                    this.zoomAnchor = anchor;
                    MapGestureHandler.this.engine.emitSingleFingerZoom(anchor, (PointD)null, 0);
                } else {
                    PointD[] touches = new PointD[gesture.getPointerCount()];

                    for (int pointerIndex = 0; pointerIndex < gesture.getPointerCount(); pointerIndex++) {
                        float x1 = gesture.getX(pointerIndex);
                        float y1 = gesture.getY(pointerIndex);
                        touches[pointerIndex] = new PointD(x1, y1);
                    }

                    int state = 0;
                    MapGestureHandler.this.engine.emitPinch(this.scaleFactor, 0.0, touches, state);
                }

                return true;
            }
        }

        /**
         * Sends the end phase and resets every field, but only when the detector still has a
         * current event; otherwise the state stays as it was.
         */
        @Override
        public final void onScaleEnd(ScaleGesture detector, float xVelocity, float yVelocity) {
            MotionEvent gesture = detector.getCurrentEvent();
            if (gesture != null) {
                if (this.singleFingerZoomActive) {
                    float x = gesture.getX();
                    float y = gesture.getY();
                    PointD tap = new PointD(x, y);
                    int state = 2;
                    MapGestureHandler.this.engine.emitSingleFingerZoom(this.zoomAnchor, tap, state);
                    this.zoomAnchor = null;
                } else {
                    PointD[] touches = new PointD[gesture.getPointerCount()];

                    for (int pointerIndex = 0; pointerIndex < gesture.getPointerCount(); pointerIndex++) {
                        float x1 = gesture.getX(pointerIndex);
                        float y1 = gesture.getY(pointerIndex);
                        touches[pointerIndex] = new PointD(x1, y1);
                    }

                    // A release speed under 300 drops the zoom fling; for example velocities 200
                    // and 250 give 320, so the fling is kept.
                    double velocity = Math.hypot(xVelocity, yVelocity);
                    if (velocity < (double)300) {
                        this.zoomVelocity = 0.0;
                    } else {
                        // The direction is the sign of the last factor minus 1: 1.2 gives +1 and
                        // 75 * 0.15 = 11.25, 0.8 gives a negative value, exactly 1.0 gives 0.
                        double direction = (double)Math.signum(this.lastScaleFactor - 1.0F);
                        this.zoomVelocity = this.zoomVelocity * direction * 0.15;
                    }

                    MapGestureHandler.this.engine.emitPinch(this.scaleFactor, this.zoomVelocity, touches, 2);
                }

                // Clears all per-gesture state so the next begin starts from a factor of 1 and no
                // anchor.
                this.singleFingerZoomActive = false;
                this.scaleFactor = 1.0F;
                this.lastScaleFactor = 1.0F;
                this.zoomVelocity = 0.0;
                this.zoomAnchor = null;
            }
        }
    }

    /**
     * Reports taps by exactly two fingers to the engine; any other finger count returns false.
     */
    public final class TwoFingerTapListenerImpl implements MultiFingerTapGestureDetector.MultiFingerTapListener {
        @Override
        public final boolean onMultiFingerTap(MultiFingerTapGestureDetector detector, int pointerNum) {
            int fingerCount = 2;
            if(pointerNum != fingerCount) {
                return false;
            } else {
                // Both touch slots hold the same focal point object, since only the centre of the
                // tap is known.
                PointF tapPoint = detector.getFocalPoint();
                PointD dstPoint = new PointD((double)tapPoint.x, (double)tapPoint.y);
                PointD[] touches = new PointD[]{dstPoint, dstPoint};
                MapGestureHandler.this.engine.emitTwoFingerTap(pointerNum, touches, fingerCount);
                return true;
            }
        }
    }
}
