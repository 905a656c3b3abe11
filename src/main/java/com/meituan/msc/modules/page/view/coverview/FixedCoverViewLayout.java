/*
 * Marks every added component as fixed before the base class wraps it.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;

/**
 * 固定层：组件不随页面滚动
 */
public class FixedCoverViewLayout extends CoverViewLayout {
    public FixedCoverViewLayout(Context context) {
        super(context);
    }

    @Override
    public boolean addCoverView(View view, JsonObject info) {
        // Writes into the caller's info object, which must not be null here.
        info.addProperty("fixed", true);
        return super.addCoverView(view, info);
    }
}
