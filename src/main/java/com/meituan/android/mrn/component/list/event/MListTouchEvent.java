/*
 * Builds pooled React touch events for list touches: obtain takes an instance from a small pool or
 * makes one, and init fills it with its own copy of the motion event, the coalescing key and the
 * list position. The event queue then calls canCoalesce and getCoalescingKey to merge moves,
 * dispatch to send the event, and onDispose to recycle the copy and return the instance to the
 * pool.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.MotionEvent;

import androidx.core.util.Pools.SynchronizedPool;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.TouchEventCoalescingKeyHelper;
import com.facebook.react.uimanager.events.TouchEventType;

/**
 * A touch on a list (MListTouchEventJSDispatcher): the motion event, where the touched view lies and
 * the section and item it belongs to (-1 when none). Moves of one gesture merge; the rest reach JS
 * one by one, through MListTouchesHelper.
 */
public class MListTouchEvent extends Event<MListTouchEvent> {

    /**
     * Holds up to three released events; when it is empty, acquire returns null and obtain
     * allocates a new one, so the pool caps reuse, not the number of live events.
     */
    private static final SynchronizedPool<MListTouchEvent> EVENTS_POOL = new SynchronizedPool<>(3);

    private MotionEvent mMotionEvent;
    private TouchEventType mTouchEventType;
    private short mCoalescingKey;
    private float mViewX;
    private float mViewY;
    private int mSectionIndex;
    private int mItemIndex;

    private MListTouchEvent() {
    }

    public static MListTouchEvent obtain(int viewTag, TouchEventType touchEventType, MotionEvent motionEventToCopy,
            long gestureStartTime, float viewX, float viewY, TouchEventCoalescingKeyHelper coalescingKeyHelper,
            int sectionIndex, int itemIndex) {
        MListTouchEvent event = EVENTS_POOL.acquire();
        if (event == null) {
            event = new MListTouchEvent();
        }
        event.init(viewTag, touchEventType, motionEventToCopy, gestureStartTime, viewX, viewY, coalescingKeyHelper,
                sectionIndex, itemIndex);
        return event;
    }

    private void init(int viewTag, TouchEventType touchEventType, MotionEvent motionEventToCopy, long gestureStartTime,
            float viewX, float viewY, TouchEventCoalescingKeyHelper coalescingKeyHelper, int sectionIndex, int itemIndex) {
        super.init(viewTag);
        // Only a move gets a nonzero key; other actions keep 0 and just update the helper's
        // per-gesture key, and canCoalesce ignores the key for them anyway.
        short coalescingKey = 0;
        int action = motionEventToCopy.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                coalescingKeyHelper.addCoalescingKey(gestureStartTime);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                coalescingKeyHelper.removeCoalescingKey(gestureStartTime);
                break;
            // A pointer going down or up bumps the gesture's key, so moves after it carry a new
            // key and are not merged with moves from before.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                coalescingKeyHelper.incrementCoalescingKey(gestureStartTime);
                break;
            case MotionEvent.ACTION_MOVE:
                coalescingKey = coalescingKeyHelper.getCoalescingKey(gestureStartTime);
                break;
            default:
                break;
        }
        mTouchEventType = touchEventType;
        // The caller may recycle its event after this call, so the event keeps its own copy, which
        // onDispose recycles.
        mMotionEvent = MotionEvent.obtain(motionEventToCopy);
        mCoalescingKey = coalescingKey;
        mViewX = viewX;
        mViewY = viewY;
        mSectionIndex = sectionIndex;
        mItemIndex = itemIndex;
    }

    @Override
    public void onDispose() {
        // After this the event is back in the pool and getMotionEvent returns null until the next
        // obtain reuses it.
        mMotionEvent.recycle();
        mMotionEvent = null;
        EVENTS_POOL.release(this);
    }

    @Override
    public String getEventName() {
        return TouchEventType.getJSEventName(mTouchEventType);
    }

    @Override
    public boolean canCoalesce() {
        return mTouchEventType == TouchEventType.MOVE;
    }

    @Override
    public short getCoalescingKey() {
        return mCoalescingKey;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        MListTouchesHelper.sendTouchEvent(rctEventEmitter, mTouchEventType, getViewTag(), this);
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public float getViewX() {
        return mViewX;
    }

    public float getViewY() {
        return mViewY;
    }

    public int getSectionIndex() {
        return mSectionIndex;
    }

    public int getItemIndex() {
        return mItemIndex;
    }
}
