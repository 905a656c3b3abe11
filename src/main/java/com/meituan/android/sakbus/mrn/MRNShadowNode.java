package com.meituan.android.sakbus.mrn;

import com.facebook.react.uimanager.LayoutShadowNode;

public class MRNShadowNode extends LayoutShadowNode {

    public static final int DEFAULT_VALUE = 0;

    public MRNShadowNode() {
        // Size comes from ZeroMeasureFunction, so Yoga treats this node as a measured leaf.
        setMeasureFunction(ZeroMeasureFunction.INSTANCE);

    }

}
