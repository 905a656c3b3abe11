package com.meituan.android.mrn.component.mrntextview;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.text.ReactBaseTextShadowNode;

/**
 * View manager of "MRNVirtualText", a <Text> nested in an MRNTextView: it has no view of its own;
 * its shadow node holds the nested text's font props for the parent's layout.
 */
public class MRNVirtualTextViewManager extends BaseViewManager<View, ReactBaseTextShadowNode> {

    public static final String REACT_CLASS = "MRNVirtualText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        throw new IllegalStateException("MRNVirtualText has no view");
    }

    @Override
    public ReactBaseTextShadowNode createShadowNodeInstance() {
        return new ReactBaseTextShadowNode() {
            @Override
            public boolean isVirtual() {
                return true;
            }
        };
    }

    @Override
    public Class<ReactBaseTextShadowNode> getShadowNodeClass() {
        return ReactBaseTextShadowNode.class;
    }

    @Override
    public void updateExtraData(View root, Object extraData) {
    }
}
