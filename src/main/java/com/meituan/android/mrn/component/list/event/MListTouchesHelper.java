/*
 * Turns a touch from a list, wrapped in MListTouchEvent, into the payload React Native's JS touch
 * system reads, and sends it through an RCTEventEmitter. sendTouchEvent first has
 * createsPointersArray build one map per active pointer, then picks which pointer indices count as
 * changed for the event type, and passes both with the JS event name. All coordinates go out in
 * density-independent pixels. Section and item indices are attached only when the event carries
 * them.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.TouchEventType;

public class MListTouchesHelper {
    private static final String POINTER_IDENTIFIER_KEY = "identifier";
    private static final String PAGE_X_KEY = "pageX";
    private static final String PAGE_Y_KEY = "pageY";
    private static final String LOCATION_X_KEY = "locationX";
    private static final String LOCATION_Y_KEY = "locationY";
    private static final String TIMESTAMP_KEY = "timestamp";
    public static final String TARGET_KEY = "target";
    public static final String SECTION_INDEX = "sectionIndex";
    public static final String ITEM_INDEX = "itemIndex";
    public static final String TOUCHES_KEY = "touches";
    public static final String CHANGED_TOUCHES_KEY = "changedTouches";
    public static final String TOP_TOUCH_CANCEL_KEY = "topTouchCancel";
    public static final String TOP_TOUCH_END_KEY = "topTouchEnd";

    /**
     * Builds one map per pointer in MotionEvent order, so array positions match the pointer
     * indices used in sendTouchEvent's changed list.
     */
    public static WritableArray createsPointersArray(int targetViewTag, MListTouchEvent mListTouchEvent) {
        WritableArray touches = Arguments.createArray();
        MotionEvent motionEvent = mListTouchEvent.getMotionEvent();

        // The container origin is the first pointer's position minus the event's view offset, so
        // each pointer's location is its x minus the first pointer's x plus viewX. For example,
        // pointer 0 at 300px and viewX 100 give containerX 200, and pointer 1 at 350px then gets
        // locationX 150px before DIP conversion.
        float containerX = motionEvent.getX() - mListTouchEvent.getViewX();
        float containerY = motionEvent.getY() - mListTouchEvent.getViewY();
        for (int index = 0; index < motionEvent.getPointerCount(); index++) {
            WritableMap touch = Arguments.createMap();
            touch.putDouble(PAGE_X_KEY, PixelUtil.toDIPFromPixel(motionEvent.getX(index)));
            touch.putDouble(PAGE_Y_KEY, PixelUtil.toDIPFromPixel(motionEvent.getY(index)));
            float viewLocationX = motionEvent.getX(index) - containerX;
            float viewLocationY = motionEvent.getY(index) - containerY;
            touch.putDouble(LOCATION_X_KEY, PixelUtil.toDIPFromPixel(viewLocationX));
            touch.putDouble(LOCATION_Y_KEY, PixelUtil.toDIPFromPixel(viewLocationY));
            touch.putInt(TARGET_KEY, targetViewTag);
            touch.putDouble(TIMESTAMP_KEY, mListTouchEvent.getTimestampMs());
            touch.putDouble(POINTER_IDENTIFIER_KEY, motionEvent.getPointerId(index));
            // Both indices must be non-negative, so a negative value on either side leaves out
            // both keys.
            if (mListTouchEvent.getSectionIndex() >= 0 && mListTouchEvent.getItemIndex() >= 0) {
                touch.putInt(SECTION_INDEX, mListTouchEvent.getSectionIndex());
                touch.putInt(ITEM_INDEX, mListTouchEvent.getItemIndex());
            }
            touches.pushMap(touch);
        }
        return touches;
    }

    public static void sendTouchEvent(
            RCTEventEmitter rctEventEmitter,
            TouchEventType touchEventType,
            int targetTag,
            MListTouchEvent mListTouchEvent) {
        WritableArray touchArray = MListTouchesHelper.createsPointersArray(targetTag, mListTouchEvent);
        MotionEvent motionEvent = mListTouchEvent.getMotionEvent();
        WritableArray changedIndices = Arguments.createArray();
        // MOVE and CANCEL mark every pointer as changed, START and END mark only the pointer that
        // triggered the action, and any other type throws before anything is sent.
        if (touchEventType == TouchEventType.MOVE || touchEventType == TouchEventType.CANCEL) {
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                changedIndices.pushInt(i);
            }
        } else if (touchEventType == TouchEventType.START || touchEventType == TouchEventType.END) {
            changedIndices.pushInt(motionEvent.getActionIndex());
        } else {
            throw new RuntimeException("Unknown touch type: " + touchEventType);
        }

        rctEventEmitter.receiveTouches(
                TouchEventType.getJSEventName(touchEventType),
                touchArray,
                changedIndices);
    }
}
