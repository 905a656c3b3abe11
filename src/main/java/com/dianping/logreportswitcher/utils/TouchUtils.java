/*
 * Finds the Activity behind the context. It then tests whether the raw touch point lies inside the
 * visible rectangle of its focused view, but only when that view is an EditText.
 */
package com.dianping.logreportswitcher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Whether a touch falls on the text field that has the focus.
 */
public final class TouchUtils {

    private TouchUtils() {
    }

    public static boolean isTouchInInput(Context context, MotionEvent event) {
        // A null event, or a context with no Activity behind it, gives false.
        Activity activity = activityOf(context);
        if (activity == null || event == null) {
            return false;
        }
        View focused = activity.getCurrentFocus();
        if (!(focused instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        focused.getGlobalVisibleRect(rect);
        // The raw coordinates are compared with the rectangle from getGlobalVisibleRect; the
        // event's view-relative x and y would not match it.
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private static Activity activityOf(Context context) {
        // Walks down the wrapper chain; a context that is not a ContextWrapper ends the walk with
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
