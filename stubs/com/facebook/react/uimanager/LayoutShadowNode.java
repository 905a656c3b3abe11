/* Stand-in for React Native (not served): the shadow node of views laid out by style props. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.uimanager.annotations.ReactProp;

public class LayoutShadowNode extends ReactShadowNodeImpl {
    @ReactProp(name = "width")
    public void setWidth(Dynamic width) {
        if (width.isNull()) {
            setStyleWidthAuto();
        } else {
            setStyleWidth(PixelUtil.toPixelFromDIP((float) width.asDouble()));
        }
    }

    @ReactProp(name = "height")
    public void setHeight(Dynamic height) {
        if (height.isNull()) {
            setStyleHeightAuto();
        } else {
            setStyleHeight(PixelUtil.toPixelFromDIP((float) height.asDouble()));
        }
    }
}
