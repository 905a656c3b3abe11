package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;

/**
 * A message bar over an activity.
 */
public class MessageBar extends CustomSnackbar {

    public MessageBar(Activity activity, CharSequence text, int duration) {
        super(activity, text, duration);
    }
}
