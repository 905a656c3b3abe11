/*
 * ViewPager whose touch handling catches IllegalArgumentException thrown by the base class, logs
 * it and keeps it from escaping.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.meituan.android.paybase.utils.PayLogger;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            PayLogger.reportError("MyViewPager_onInterceptTouchEvent", e.getMessage());
        }
        // After a caught exception, the gesture is not intercepted.
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        try {
            return super.onTouchEvent(e);
        } catch (IllegalArgumentException exception) {
            PayLogger.reportError("MyViewPager_onTouchEvent", exception.getMessage());
        }
        // Returning false after a failure reports the event as not consumed.
        return false;
    }
}
