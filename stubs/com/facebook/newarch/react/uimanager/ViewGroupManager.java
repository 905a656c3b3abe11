/* Stand-in for the new-architecture React Native fork (not served): a view manager whose views hold child views. */
package com.facebook.newarch.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    @SuppressWarnings("unchecked")
    public void removeAllViews(View parent) {
        h.a(this, parent);
    }
}
