/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager.events;

public enum TouchEventType {
    START("topTouchStart"),
    END("topTouchEnd"),
    MOVE("topTouchMove"),
    CANCEL("topTouchCancel");

    private final String mJsName;

    TouchEventType(String jsName) {
        mJsName = jsName;
    }

    public String getJsName() {
        return mJsName;
    }

    public static String getJSEventName(TouchEventType type) {
        return type.getJsName();
    }
}
