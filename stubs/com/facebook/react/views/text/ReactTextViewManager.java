/* Stand-in for React Native (not served): the view manager of <Text>. */
package com.facebook.react.views.text;

import android.text.TextUtils;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class ReactTextViewManager<T extends ReactTextView, C extends ReactTextShadowNode> extends BaseViewManager<T, C> {
    public static final String REACT_CLASS = "RCTText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createViewInstance(ThemedReactContext context) {
        return (T) new ReactTextView(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public C createShadowNodeInstance() {
        return (C) new ReactTextShadowNode();
    }

    @Override
    public void updateExtraData(T view, Object extraData) {
        // Other extra data is ignored here, where React Native casts it to ReactTextUpdate and so
        // would throw.
        if (extraData instanceof ReactTextUpdate) {
            view.setText((ReactTextUpdate) extraData);
        }
    }

    @ReactProp(name = "numberOfLines", defaultInt = Integer.MAX_VALUE)
    public void setNumberOfLines(ReactTextView view, int numberOfLines) {
        view.setNumberOfLines(numberOfLines);
    }

    @ReactProp(name = "ellipsizeMode")
    public void setEllipsizeMode(ReactTextView view, String ellipsizeMode) {
        if (ellipsizeMode == null || ellipsizeMode.equals("tail")) {
            view.setEllipsizeLocation(TextUtils.TruncateAt.END);
        } else if (ellipsizeMode.equals("head")) {
            view.setEllipsizeLocation(TextUtils.TruncateAt.START);
        } else if (ellipsizeMode.equals("middle")) {
            view.setEllipsizeLocation(TextUtils.TruncateAt.MIDDLE);
        } else if (ellipsizeMode.equals("clip")) {
            view.setEllipsizeLocation(null);
        } else {
            throw new JSApplicationIllegalArgumentException("Invalid ellipsizeMode: " + ellipsizeMode);
        }
    }

    @Override
    protected void onAfterUpdateTransaction(T view) {
        super.onAfterUpdateTransaction(view);
        view.updateView();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
