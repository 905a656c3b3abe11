/*
 * Helpers that manage a desk component's child views inside a shared LinearLayout, finding each
 * child by a tag object. refreshComponent sets the order components rely on. A component with
 * content is first shown, which adds its tagged view if needed, and then updated. A component
 * without content is hidden.
 */
package com.meituan.android.pay.desk.component.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.pay.desk.component.DeskComponent;

public final class ViewUtils {

    /**
     * 显示指定tag的view，没有就添加
     */
    @SuppressLint("InflateParams")
    public static void showTaggedView(LinearLayout layout, Object tag, int layoutRes) {
        View view = layout.findViewWithTag(tag);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(layout.getContext());
            // Inflated with attachToRoot false and then added explicitly, so the tag is set before
            // the view joins the layout and a later call finds it instead of inflating it again.
            view = inflater.inflate(layoutRes, layout, false);
            view.setTag(tag);
            layout.addView(view);
        }
        // Only GONE is reversed; a view that is INVISIBLE stays invisible.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将指定view添加到指定tag的view后面，tag为空则添加到末尾
     */
    static void addViewAfterTag(LinearLayout layout, View view, Object tag) {
        if (tag == null) {
            layout.addView(view);
        } else {
            View refView = layout.findViewWithTag(tag);
            int index = layout.indexOfChild(refView);
            // If no child carries the tag, indexOfChild returns -1 and the view is not added at
            // all.
            if (index > -1) {
                layout.addView(view, index + 1);
            }
        }
    }

    /**
     * 隐藏指定tag的view
     */
    public static void hideTaggedView(LinearLayout layout, Object tag) {
        // Does nothing when no child with the tag has been added yet.
        View view = layout.findViewWithTag(tag);
        if(view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void refreshComponent(DeskComponent component) {
        // showView runs before updateView because updateView looks up its child views inside the
        // container that showView adds.
        if(component.hasContent()) {
            component.showView();
            component.updateView();
        } else {
            component.hideView();
        }
    }
}
