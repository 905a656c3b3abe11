/* Stand-in for the new-architecture React Native fork (not served): the Android horizontal scroll view that hosts a self-rendered horizontal scroll node's children. */
package com.facebook.newarch.react.views.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

public class HorizontalScrollHostView extends HorizontalScrollView {
    public HorizontalScrollHostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
