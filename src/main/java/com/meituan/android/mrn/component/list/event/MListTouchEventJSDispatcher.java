/*
 * Turns Android motion events inside a list into React Native touch events that also carry a
 * section and item index, and mirrors some of them to registered touchable listeners.
 * handleTouchEvent runs a per-gesture state machine. DOWN hit-tests the root view for a target tag
 * and coordinates, then asks each registered ITouchIndex for a ViewToken matching that tag, and
 * later events reuse that tag and token until UP or CANCEL clears them. When a token supplies an
 * event id other than -1, that id replaces the hit-tested tag as the event's target. Once a child
 * claims a native gesture, the JS gesture is cancelled and later events only reach the touchable
 * listeners.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.TouchTargetHelper;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.TouchEventCoalescingKeyHelper;
import com.facebook.react.uimanager.events.TouchEventType;
import com.meituan.android.mrn.component.list.ITouchIndex;

import java.util.HashMap;

public class MListTouchEventJSDispatcher extends MAbstractTouchEventDispatcher {

    /**
     * Filled by each hit test with the touch point's coordinates and shared by every event of the
     * gesture, including pointer events that do no hit test of their own.
     */
    private final float[] mTargetCoordinates;
    /**
     * Set once a child takes over a native gesture and cleared on the next DOWN; while set, events
     * skip the JS dispatcher.
     */
    private boolean mChildIsHandlingNativeGesture;
    /**
     * Event time of the gesture's DOWN; Long.MIN_VALUE between gestures.
     */
    private long mGestureStartTime;
    private final TouchEventCoalescingKeyHelper mTouchEventCoalescingKeyHelper;
    /**
     * Keyed by the hex identity hash of the parent view from getViewId.
     */
    private HashMap<String, ITouchIndex> mInterfaces;
    /**
     * The ITouchIndex that matched most recently; it is not cleared when a later lookup finds no
     * match.
     */
    private ITouchIndex mCurrentTouchIndex;
    /**
     * Token for the current gesture; null means it has not been looked up yet, and UP and CANCEL
     * reset it to null.
     */
    private ViewToken mViewToken;
    private EventDispatcher mDispatcher;

    public MListTouchEventJSDispatcher(ViewGroup viewGroup, EventDispatcher dispatcher) {
        super(viewGroup);
        this.mTargetCoordinates = new float[2];
        this.mChildIsHandlingNativeGesture = false;
        this.mGestureStartTime = Long.MIN_VALUE;
        this.mTouchEventCoalescingKeyHelper = new TouchEventCoalescingKeyHelper();
        this.mInterfaces = new HashMap<>();
        this.mViewToken = null;

        this.mDispatcher = dispatcher;
    }

    /**
     * Sends a JS CANCEL for the current gesture, or only logs when no target is set (-1). The
     * token is looked up lazily if the gesture has none, and listeners get the same cancel only
     * when the token is not the default one.
     */
    private void dispatchCancelEvent(MotionEvent androidEvent, EventDispatcher eventDispatcher) {
        if (this.mTargetTag == -1) {
            FLog.u("ReactNative", "Can\'t cancel already finished gesture. Is a child View trying to start a gesture from an UP/CANCEL event?");
        } else {
            // A cancel may be sent at most once per gesture; onChildStartedNativeGesture sets the
            // flag right after calling here.
            Assertions.assertCondition(!this.mChildIsHandlingNativeGesture, "Expected to not have already sent a cancel for this gesture");

            if (this.mViewToken == null) {
                this.mViewToken = this.findViewToken();
            }

            int targetTag = this.mTargetTag;
            if (this.mViewToken.getEventId() != -1) {
                targetTag = this.mViewToken.getEventId();
            }

            MListTouchEvent reactEvent = MListTouchEvent.obtain(targetTag, TouchEventType.CANCEL, androidEvent, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex());
            WritableArray writableArray = MListTouchesHelper.createsPointersArray(targetTag, reactEvent);
            Assertions.assertNotNull(eventDispatcher);
            eventDispatcher.dispatchEvent(reactEvent);
            if (mRegisteredTouchableEvents.size() > 0 && !ViewToken.getDefault().equals(this.mViewToken)) {
                dispatchTouchableEvent(androidEvent, writableArray);
            }
        }
    }

    /**
     * Listeners are notified only after findViewToken has matched some ITouchIndex at least once;
     * the current native-gesture flag is added to the map they receive.
     */
    private void dispatchTouchableEvent(MotionEvent androidEvent, WritableArray writableArray) {
        if (mCurrentTouchIndex != null) {
            ViewToken viewToken = this.mViewToken;
            WritableMap touchable = getTouchableData(writableArray);
            touchable.putBoolean("mChildIsHandlingNativeGesture", this.mChildIsHandlingNativeGesture);
            dispatchTouchable(androidEvent, touchable, viewToken);
        }
    }

    /**
     * Returns the tag of the touched view under the root and writes the touch point's coordinates
     * into mTargetCoordinates.
     */
    private int findTargetTagAndSetCoordinates(MotionEvent ev) {
        return TouchTargetHelper.findTargetTagAndCoordinatesForTouch(ev.getX(), ev.getY(), mRootViewGroup, this.mTargetCoordinates, null);
    }

    /**
     * Asks each registered ITouchIndex, in HashMap order, to resolve the target tag; the first
     * non-default token wins and its index becomes mCurrentTouchIndex. With no registered index or
     * no match, it returns the default token.
     */
    private ViewToken findViewToken() {
        for (ITouchIndex tmpInterface : mInterfaces.values()) {
            ViewToken tmpToken = tmpInterface.findTouchIndexByTag(this.mTargetTag);
            if (!ViewToken.getDefault().equals(tmpToken)) {
                mCurrentTouchIndex = tmpInterface;
                return tmpToken;
            }
        }
        return ViewToken.getDefault();
    }

    /**
     * Copies only the first pointer's map, so with two fingers down only index 0 is kept; a null
     * or empty array yields an empty map.
     */
    private WritableMap getTouchableData(WritableArray writableArray) {
        WritableMap writableMap = Arguments.createMap();

        if (writableArray != null && writableArray.size() > 0) {
            ReadableMap readableMap = writableArray.getMap(0);
            if (readableMap != null) {
                writableMap = Arguments.createMap();
                writableMap.merge(readableMap);
            }
        }
        return writableMap;
    }

    /**
     * Expects a WritableMap followed by a ViewToken. With other types the listeners are skipped,
     * and fewer than two arguments throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public void dispatchTouchable(MotionEvent ev, Object ... touchables) {
        for (MTouchableInterface mTouchable : mRegisteredTouchableEvents) {
            if (mTouchable != null) {
                if (touchables[0] instanceof WritableMap && touchables[1] instanceof ViewToken) {
                    mTouchable.handleEvent(ev, (WritableMap) touchables[0], (ViewToken) touchables[1]);
                }
            }
        }
    }

    /**
     * Every JS event goes to the eventDispatcher argument; it is stored in mDispatcher only when
     * the constructor received none.
     */
    public void handleTouchEvent(MotionEvent ev, EventDispatcher eventDispatcher) {
        int targetTag;
        if (mDispatcher == null) {
            this.mDispatcher = eventDispatcher;
        }
        // masked action: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down, 6 pointer up
        int action = ev.getAction() & 255;
        WritableArray writableArray;
        if (action == 0) {
            // A DOWN while a target is still set means the last UP or CANCEL was missed; this is
            // logged and the new gesture overwrites the old state.
            if (this.mTargetTag != -1) {
                FLog.g("ReactNative", "Got DOWN touch before receiving UP or CANCEL from last gesture");
            }
            this.mChildIsHandlingNativeGesture = false;
            this.mGestureStartTime = ev.getEventTime();
            this.mTargetTag = this.findTargetTagAndSetCoordinates(ev);
            // The token is looked up afresh on each DOWN, so every gesture starts from the newest
            // index data.
            this.mViewToken = this.findViewToken();
            targetTag = this.mTargetTag;
            int bindTag = targetTag;
            if (this.mViewToken.getEventId() != -1) {
                bindTag = this.mViewToken.getEventId();
            }

            MListTouchEvent reactEvent = MListTouchEvent.obtain(bindTag, TouchEventType.START, ev, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex());
            writableArray = MListTouchesHelper.createsPointersArray(bindTag, reactEvent);
            eventDispatcher.dispatchEvent(reactEvent);
            if (mRegisteredTouchableEvents.size() > 0 && !ViewToken.getDefault().equals(this.mViewToken)) {
                dispatchTouchableEvent(ev, writableArray);
            }
        } else if (this.mChildIsHandlingNativeGesture) {
            // Every event is hit-tested again so listeners see the view now under the finger; the
            // MOVE event built here only feeds the pointer array for listeners and is not passed
            // to the dispatcher.
            this.mTargetTag = this.findTargetTagAndSetCoordinates(ev);
            this.mViewToken = this.findViewToken();
            targetTag = this.mTargetTag;
            int bindTag = targetTag;
            if (this.mViewToken.getEventId() != -1) {
                bindTag = this.mViewToken.getEventId();
            }
            writableArray = MListTouchesHelper.createsPointersArray(bindTag,
                    MListTouchEvent.obtain(bindTag, TouchEventType.MOVE, ev, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex())
            );

            if (mRegisteredTouchableEvents.size() > 0 && !ViewToken.getDefault().equals(this.mViewToken)) {
                dispatchTouchableEvent(ev, writableArray);
            }
        } else if (this.mTargetTag == -1) {
            FLog.g("ReactNative", "Unexpected state: received touch event but didn't get starting ACTION_DOWN for this gesture before");
        } else {
            if (action == 1) {
                // Only refreshes mTargetCoordinates; the gesture keeps the tag found on DOWN.
                this.findTargetTagAndSetCoordinates(ev);
                if (this.mViewToken == null) {
                    this.mViewToken = this.findViewToken();
                }

                targetTag = this.mTargetTag;
                int bindTag = targetTag;
                if (this.mViewToken.getEventId() != -1) {
                    bindTag = this.mViewToken.getEventId();
                }

                MListTouchEvent reactEvent = MListTouchEvent.obtain(bindTag, TouchEventType.END, ev, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex());
                writableArray = MListTouchesHelper.createsPointersArray(bindTag, reactEvent);
                eventDispatcher.dispatchEvent(reactEvent);
                if (mRegisteredTouchableEvents.size() > 0 && !ViewToken.getDefault().equals(this.mViewToken)) {
                    dispatchTouchableEvent(ev, writableArray);
                }

                // Clearing the tag, token and start time ends the gesture, so a later event other
                // than DOWN is rejected by the -1 check.
                this.mTargetTag = -1;
                this.mViewToken = null;
                this.mGestureStartTime = Long.MIN_VALUE;
            } else if (action == 2) {
                // As with UP, only the coordinates are updated, and MOVE events are not forwarded
                // to listeners.
                this.findTargetTagAndSetCoordinates(ev);
                if (this.mViewToken == null) {
                    this.mViewToken = this.findViewToken();
                }
                targetTag = this.mTargetTag;
                int bindTag = targetTag;
                if (this.mViewToken.getEventId() != -1) {
                    bindTag = this.mViewToken.getEventId();
                }
                eventDispatcher.dispatchEvent(MListTouchEvent.obtain(bindTag, TouchEventType.MOVE, ev, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex()));
            } else if (action == 5) {
                if (this.mViewToken == null) {
                    this.mViewToken = this.findViewToken();
                }

                targetTag = this.mTargetTag;
                int bindTag = targetTag;
                if (this.mViewToken.getEventId() != -1) {
                    bindTag = this.mViewToken.getEventId();
                }
                eventDispatcher.dispatchEvent(MListTouchEvent.obtain(bindTag, TouchEventType.START, ev, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex()));
            } else if (action == 6) {
                if (this.mViewToken == null) {
                    this.mViewToken = this.findViewToken();
                }

                targetTag = this.mTargetTag;
                int bindTag = targetTag;
                if (this.mViewToken.getEventId() != -1) {
                    bindTag = this.mViewToken.getEventId();
                }
                eventDispatcher.dispatchEvent(MListTouchEvent.obtain(bindTag, TouchEventType.END, ev, this.mGestureStartTime, this.mTargetCoordinates[0], this.mTargetCoordinates[1], this.mTouchEventCoalescingKeyHelper, this.mViewToken.getSectionIndex(), this.mViewToken.getItemIndex()));
            } else if (action == 3) {
                // The helper knows the gesture only if its DOWN time was registered; otherwise no
                // CANCEL is sent, though the state is reset either way.
                if (this.mTouchEventCoalescingKeyHelper.hasCoalescingKey(ev.getDownTime())) {
                    this.dispatchCancelEvent(ev, eventDispatcher);
                } else {
                    FLog.g("ReactNative", "Received an ACTION_CANCEL touch event for which we have no corresponding ACTION_DOWN");
                }

                this.mTargetTag = -1;
                this.mViewToken = null;
                this.mGestureStartTime = Long.MIN_VALUE;
            } else {
                FLog.u("ReactNative", "Warning : touch event was ignored. Action=" + action + " Target=" + this.mTargetTag);
            }
        }
    }

    /**
     * Cancels the JS gesture at most once; after the flag is set, later events take the
     * native-gesture branch of handleTouchEvent until the next DOWN.
     */
    public void onChildStartedNativeGesture(MotionEvent androidEvent, EventDispatcher eventDispatcher) {
        if (!this.mChildIsHandlingNativeGesture) {
            this.dispatchCancelEvent(androidEvent, eventDispatcher);
            this.mChildIsHandlingNativeGesture = true;
        }
    }

    /**
     * Uses the identity hash in hex rather than equals or hashCode, so the key follows the view
     * object, not its contents.
     */
    public static String getViewId(View view) {
        return Integer.toHexString(System.identityHashCode(view));
    }

    /**
     * Registering another interface for the same parent replaces the earlier one.
     */
    public void registTouchInterface(View parent, ITouchIndex touchInterface) {
        mInterfaces.put(getViewId(parent), touchInterface);
    }

}
