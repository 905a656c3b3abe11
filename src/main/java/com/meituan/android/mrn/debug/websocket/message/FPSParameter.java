/*
 * Samples UI and JS frame rates from React Native's FPS frame callback, which starts as soon as
 * the object is built.
 */
package com.meituan.android.mrn.debug.websocket.message;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;

public class FPSParameter implements BasicParameter {
    private FpsDebugFrameCallback fpsDebugFrameCallback;

    public FPSParameter(ReactContext reactContext) {
        this.fpsDebugFrameCallback = new FpsDebugFrameCallback(reactContext);
        fpsDebugFrameCallback.start();
    }

    @Override
    public String getValue() {
        if (fpsDebugFrameCallback == null) {
            return "";
        }
        // Both rates are capped at 60 and truncated to whole numbers: 61.3 becomes 60 and 58.9
        // becomes 58.
        double UIFrameRate = fpsDebugFrameCallback.getFPS() <= 60 ? fpsDebugFrameCallback.getFPS() : 60;
        double JSFrameRate = fpsDebugFrameCallback.getJSFPS() <= 60 ? fpsDebugFrameCallback.getJSFPS() : 60;
        // Resetting after each read makes the next value cover only frames drawn since this call.
        fpsDebugFrameCallback.reset();
        return (int)UIFrameRate + "," + (int)JSFrameRate;

    }

    public void stop(){
        if(fpsDebugFrameCallback != null){
            fpsDebugFrameCallback.stop();
        }
    }


}
