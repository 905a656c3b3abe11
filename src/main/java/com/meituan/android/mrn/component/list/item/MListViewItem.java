/*
 * A list item that takes exactly the sizes passed in its measure specs.
 */
package com.meituan.android.mrn.component.list.item;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

public class MListViewItem extends ReactViewGroup {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored and super.onMeasure is skipped, so children are not measured
        // here.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    public MListViewItem(Context context) {
        super(context);
    }
}
