/* Stand-in for React Native (not served): the shadow node of a raw text string. */
package com.facebook.react.views.text;

import com.facebook.react.uimanager.ReactShadowNodeImpl;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactRawTextShadowNode extends ReactShadowNodeImpl {
    private String mText = null;

    @ReactProp(name = "text")
    public void setText(String text) {
        mText = text;
        markUpdated();
    }

    public String getText() {
        return mText;
    }

    @Override
    public boolean isVirtual() {
        return true;
    }
}
