package com.meituan.msi.page;

import android.view.View;

import com.google.gson.JsonObject;

/**
 * The page's layer that holds native component views, placed by their ui args (position,
 * size).
 */
public interface IViewGroup {
    View findView(int viewId, int type);

    void insertView(View view, JsonObject params);

    void updateView(int viewId, JsonObject params);

    void removeView(View view);
}
