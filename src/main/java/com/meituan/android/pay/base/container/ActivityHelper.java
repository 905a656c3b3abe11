/*
 * Static helpers that BasePayActivity.onCreate applies to give its window no transition animation,
 * a transparent background and no action bar.
 */
package com.meituan.android.pay.base.container;

import android.app.Activity;

import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public final class ActivityHelper
{

    public ActivityHelper()
    {
    }

    @UiThread
    public static void disableTransition(Activity activity)
    {
        if (activity != null)
        {
            // Passing zero for both the enter and exit animation turns the transition off.
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void hideActionBar(Activity activity)
    {
        // AppCompat activities expose their bar through getSupportActionBar, so the platform
        // getActionBar is used only for other activities.
        if (activity instanceof AppCompatActivity)
        {
            ActionBar supportActionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.hide();
            }
        } else
        {
            // This branch also runs for a null activity, because instanceof is false for null.
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null)
            {
                actionBar.hide();
            }
        }
    }

    public static void setTransparentBackground(Activity activity)
    {
        if (activity != null)
        {
            activity.getWindow().setBackgroundDrawableResource(com.meituan.android.pay.base.PayBaseResources.pay_base_transparent);
        }
    }
}
