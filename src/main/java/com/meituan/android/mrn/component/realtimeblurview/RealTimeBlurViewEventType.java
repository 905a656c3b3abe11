package com.meituan.android.mrn.component.realtimeblurview;

/**
 * What a RealTimeBlurView reports to JS, each under its own event name.
 */
public enum RealTimeBlurViewEventType {
    // the first blur pass has been drawn
    BLUR_READY("onBlurReady");

    private final String mJSEventName;

    RealTimeBlurViewEventType(String jsEventName) {
        mJSEventName = jsEventName;
    }

    public String getJSEventName() {
        return mJSEventName;
    }
}
