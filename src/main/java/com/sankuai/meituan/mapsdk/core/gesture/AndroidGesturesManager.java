/*
 * Owns every gesture detector of the map view, creates and configures them once in the
 * constructor, and passes each MotionEvent to all of them in a fixed list order. Each detector
 * holds a reference back to this manager, so it can read the pointer groups and the detector list
 * when BaseGestureDetector.shouldIgnorePointer decides whether to ignore a pointer. The manager
 * also tracks whether a second pointer has gone down, so that the fling detector is skipped for
 * multi-finger gestures. Callers attach listeners through setters that forward to the matching
 * detector.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

import com.sankuai.meituan.mapsdk.mtmapadapter.ResourceIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 手势管理类
 */
@UiThread
public final class AndroidGesturesManager {
    /**
     * The annotation has no members and source retention, so it carries no information at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureType {
    }

    public final PitchGesture shoveDetector;
    public final PinchShoveGestureDetector pinchShoveDetector;
    public final MoveGestureDetector moveDetector;
    public final ScaleGesture scaleDetector;
    public final MultiFingerTapGestureDetector multiTapDetector;
    public final RotateGestureDetector rotateDetector;
    public final LongPressGestureDetector longPressDetector;
    public final StandardGestureDetector standardDetector;
    /**
     * Each set holds pointer ids that shouldIgnorePointer treats as linked. The public constructor
     * starts the list empty.
     */
    public final ArrayList<Set<Integer>> pointerGroups = new ArrayList<>();
    /**
     * The order of this list is the order in which onTouchEvent dispatches each event.
     */
    public final ArrayList<BaseGestureDetector> gestureDetectors = new ArrayList<>();
    /**
     * Set by ACTION_POINTER_DOWN and cleared only after ACTION_UP or ACTION_CANCEL has been
     * dispatched.
     */
    public boolean pointerDown = false;

    public AndroidGesturesManager(Context context) {
        this(context, new ArrayList<Set<Integer>>());
    }

    /**
     * The given groups are copied into the manager's own list rather than kept by reference.
     */
    private AndroidGesturesManager(Context context, ArrayList<Set<Integer>> pointGroups) {
        this.pointerGroups.addAll(pointGroups);

        moveDetector = new MoveGestureDetector(context, this);//平移手势
        scaleDetector = new ScaleGesture(context, this);//缩放手势
        shoveDetector = new PitchGesture(context, this);
        pinchShoveDetector = new PinchShoveGestureDetector(context, this);//双指缩放 + 旋转
        multiTapDetector = new MultiFingerTapGestureDetector(context, this);//多指点击手势
        // The fling detector is held only in gestureDetectors and has no listener setter in this
        // class.
        FlingGestureDetector flingDetector = new FlingGestureDetector(context, this);//fling 手势
        rotateDetector = new RotateGestureDetector(context, this);//双指旋转手势
        longPressDetector = new LongPressGestureDetector(context, this);//长按手势
        standardDetector = new StandardGestureDetector(context, this);//单指点击、滑动、长按

        // Pitch and pinch-shove come first and the standard detector comes last, so the standard
        // detector sees each event after every other detector.
        gestureDetectors.add(shoveDetector);
        gestureDetectors.add(pinchShoveDetector);
        gestureDetectors.add(moveDetector);
        gestureDetectors.add(scaleDetector);

        gestureDetectors.add(multiTapDetector);
        gestureDetectors.add(flingDetector);
        gestureDetectors.add(rotateDetector);
        gestureDetectors.add(longPressDetector);
        gestureDetectors.add(standardDetector);

        // Every threshold comes from a ResourceIds value, and each of the four init() calls runs
        // after that detector's thresholds have been set.
        for (BaseGestureDetector detector : gestureDetectors) {
            // The tap detector is cast to MultiFingerGestureDetector to set its span threshold. It
            // is matched again further down for its movement threshold and init().
            if (detector instanceof MultiFingerTapGestureDetector) {
                ((MultiFingerGestureDetector) detector).setSpanThreshold(ResourceIds.mtmapsdk_defaultMutliFingerSpanThreshold);
            }

            if (detector instanceof ScaleGesture) {
                ((ScaleGesture) detector).setSpanSinceStartThreshold(ResourceIds.mtmapsdk_defaultScaleSpanSinceStartThreshold);
            }

            if (detector instanceof PitchGesture) {
                ((PitchGesture) detector).setShovePixelThreshold(ResourceIds.mtmapsdk_defaultShovePixelThreshold);
                ((PitchGesture) detector).init();
            }

            if (detector instanceof PinchShoveGestureDetector) {
                ((PinchShoveGestureDetector) detector).setShovePixelThreshold(ResourceIds.mtmapsdk_defaultShovePixelThreshold);
                ((PinchShoveGestureDetector) detector).init();
            }

            if (detector instanceof MultiFingerTapGestureDetector) {
                ((MultiFingerTapGestureDetector) detector).setMovementThreshold(ResourceIds.mtmapsdk_defaultMultiTapMovementThreshold);
                ((MultiFingerTapGestureDetector) detector).init();
            }

            if (detector instanceof MoveGestureDetector) {
                ((MoveGestureDetector) detector).init();
            }
        }
    }

    /**
     * 事件分发
     *
     * @param event MotionEvent
     * @return 是否消费了此次Touch事件
     */
    public final boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        for (BaseGestureDetector detector : gestureDetectors) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                pointerDown = true;
            }
            // pointerDown stays set until ACTION_UP or ACTION_CANCEL, so fling stays skipped for the
            // rest of the gesture even after fingers lift back to one.
            if (pointerDown && detector instanceof FlingGestureDetector) {
                continue;//多手指下，不响应惯性手势
            }
            // The detector call comes before the || so that every detector still receives the
            // event after an earlier one has consumed it. With the operands swapped,
            // short-circuiting would skip the remaining detectors.
            consumed = detector.handleEvent(event) || consumed;
        }
        // The flag is cleared only after the loop, so fling stays skipped for the final ACTION_UP
        // of a multi-finger gesture too.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pointerDown = false;
        }

        // The result is true if any detector that was called returned true.
        return consumed;
    }

    /**
     * Contents are replaced in place, so a list obtained earlier from getPointerGroups reflects
     * the new groups.
     */
    public final void setPointerGroups(List<Set<Integer>> pointerGroups) {
        this.pointerGroups.clear();
        this.pointerGroups.addAll(pointerGroups);
    }


    /**
     * Returns the live list, not a copy.
     */
    public final List<BaseGestureDetector> getGestureDetectors() {
        return gestureDetectors;
    }

    public final List<Set<Integer>> getPointerGroups() {
        return pointerGroups;
    }

    /**
     * 设置手势监听
     *
     * @param longPressListener LongPressListener
     */
    public final void setLongPressListener(LongPressGestureDetector.LongPressListener longPressListener) {
        // Each setter below only forwards its listener to one detector. A detector whose listener
        // is null is never ignored by shouldIgnorePointer.
        longPressDetector.setListener(longPressListener);
    }

    public final void setMultiTapListener(MultiFingerTapGestureDetector.MultiFingerTapListener multiTapListener) {
        multiTapDetector.setListener(multiTapListener);
    }

    public final void setMoveListener(MoveGestureDetector.MoveListener moveListener) {
        moveDetector.setListener(moveListener);
    }

    public final void setShoveListener(PitchGesture.PitchGestureListener shoveGestureListener) {
        shoveDetector.setListener(shoveGestureListener);
    }

    public final void setPinchShoveListener(PinchShoveGestureDetector.PinchShoveListener pinchShoveListener) {
        pinchShoveDetector.setListener(pinchShoveListener);
    }

    public final void setRotateListener(RotateGestureDetector.GestureDetectorListener rotateListener) {
        rotateDetector.setListener(rotateListener);
    }

    public final void setScaleListener(ScaleGesture.ScaleGestureListener scaleListener) {
        scaleDetector.setListener(scaleListener);
    }

    public final void setStandardGestureListener(StandardGestureDetector.StandardGestureListener standardListener) {
        standardDetector.setListener(standardListener);
    }


}
