/*
 * Wraps one native view, first moving it out of any old parent, and holds the position and fixed
 * flag read from JSON. update changes only the stored values. toLayoutParams turns them into a
 * size plus left and top margins, which CoverViewLayout applies when it adds the wrapper or is
 * asked to update it.
 */
package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.components.coverview.CustomCallOutView;

/**
 * 页面上一个原生组件的外壳：记录组件的 position（left/top/width/height，单位 px）和是否固定
 */
public class PageChildView extends FrameLayout {
    private final View contentView;
    private int left;
    private int top;
    /**
     * Wrap content until a position supplies a width or height.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean fixed;

    public PageChildView(Context context, View contentView, JsonObject info) {
        super(context);
        this.contentView = contentView;
        // A view that already has a parent cannot be added again, so it is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update(info);
    }

    public void update(JsonObject info) {
        // Null info leaves everything unchanged, and a missing key also keeps the current value.
        if (info == null) {
            return;
        }
        if (info.has("fixed")) {
            fixed = info.get("fixed").getAsBoolean();
        }
        if (info.has("position") && info.get("position").isJsonObject()) {
            JsonObject position = info.getAsJsonObject("position");
            left = intOf(position, "left", left);
            top = intOf(position, "top", top);
            width = intOf(position, "width", width);
            height = intOf(position, "height", height);
        }
    }

    /**
     * Reads a number and rounds it, so 12.6 becomes 13; a missing key or a JSON null keeps the
     * fallback.
     */
    private static int intOf(JsonObject object, String key, int fallback) {
        return object.has(key) && !object.get(key).isJsonNull() ? Math.round(object.get(key).getAsFloat()) : fallback;
    }

    public FrameLayout.LayoutParams toLayoutParams() {
        // Margins place the view inside a FrameLayout; the stored fixed flag plays no part here.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    public boolean isFixed() {
        return fixed;
    }

    public View getContentView() {
        return contentView;
    }

    public CustomCallOutView getCustomCallOutView() {
        return contentView instanceof CustomCallOutView ? (CustomCallOutView) contentView : null;
    }
}
