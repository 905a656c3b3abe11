package com.sankuai.meituan.mrn.newarch.components.mrnwebview;

import android.widget.FrameLayout;

import com.facebook.newarch.react.uimanager.Y;

/**
 * The container that a new-architecture surface holds a web page in.
 */
public class MRNWebViewWrapper extends FrameLayout {
    public MRNWebViewWrapper(Y context) {
        super(context);
    }
}
