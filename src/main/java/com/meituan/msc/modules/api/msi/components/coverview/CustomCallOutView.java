package com.meituan.msc.modules.api.msi.components.coverview;

public class CustomCallOutView {
    public void setCoverViewListener(CoverViewListener arg0) {
    }

    public boolean needsTouchEvents() {
        return false;
    }
}
