/*
 * List section backed by a list of native views, which it returns by index in insertion order.
 */
package com.meituan.android.mrn.component.list.turbo.data;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeSection<V extends View> implements ISection<V> {

    private final List<V> views;

    public NativeSection() {
        this.views = new ArrayList<>();
    }

    public void addView(V view) {
        // A view already present, compared with equals, is ignored, so each view appears once.
        if (!this.views.contains(view)) {
            this.views.add(view);
        }
    }

    @Override
    public V getItemByIndex(int index) {
        return views.get(index);
    }

    @Override
    public int getItemCount() {
        return views.size();
    }
}
