package com.meituan.msc.modules.page.view;

import com.meituan.msc.modules.page.view.coverview.FixedCoverViewLayout;

public class CoverViewUtils {
    public static PageChildView findView(FixedCoverViewLayout arg0, int arg1) {
        return null;
    }
}
