/*
 * Base activity for pay screens that forwards its callbacks to handlers kept in ObservableHub for
 * this activity. Activity results and focus changes are dispatched as ActivityResultTask and
 * FocusChangedTask. Back presses are first offered to BackPressHandler entries through
 * BackPressQuery. onCreate sets up the window with ActivityHelper and attaches lifecycle
 * observation. onDestroy unregisters the activity through LifecycleHelper.
 */
package com.meituan.android.pay.base.container;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.pay.base.define.activity.ActivityResultListener;
import com.meituan.android.pay.base.define.lifecycle.BackPressHandler;
import com.meituan.android.pay.base.define.lifecycle.WindowFocusListener;
import com.meituan.android.pay.base.staticis.ExceptionReporter;
import com.meituan.android.pay.base.utils.lifecycle.DestroyListener;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleHelper;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleObservation;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.privacy.aop.ActivityResultAOP;

public abstract class BasePayActivity extends PayBaseActivity
    implements DestroyListener, ActivityResultListener, BackPressHandler, WindowFocusListener
{

    public static final int DEFAULT_FLAGS;

    public BasePayActivity()
    {
    }

    @Override
    public final boolean consumeBackPress()
    {
        // The hub's answer is cast and unboxed, so the query must yield a non-null Boolean.
        return (Boolean)ObservableHub.forObject(this).forClass(BackPressHandler.class).get(BackPressQuery.getInstance());
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        ActivityResultAOP.beforeOnActivityResultActivity();
        // The superclass sees the result before hub listeners do; the ActivityResultAOP calls come
        // first and last, around the whole handling.
        super.onActivityResult(i, j, intent);
        ObservableHub.forObject(this).forClass(ActivityResultListener.class).dispatch(ActivityResultTask.create(intent, i, j));
        ActivityResultAOP.afterOnActivityResultActivity();
    }

    @Override
    public final void onBackPressed()
    {
        // When a handler consumes the press, the platform back handling is skipped entirely.
        if (consumeBackPress())
        {
            return;
        }
        try
        {
            super.onBackPressed();
        }
        catch (Exception exception)
        {
            // If the default back handling throws, the exception is reported and the activity is
            // finished anyway.
            ExceptionReporter.reportException(exception);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Window setup runs right after super.onCreate, before lifecycle observation is attached.
        ActivityHelper.disableTransition(this);
        ActivityHelper.setTransparentBackground(this);
        ActivityHelper.hideActionBar(this);
        LifecycleObservation.attachActivityStarter(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LifecycleHelper.unregisterFrom(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean flag)
    {
        super.onWindowFocusChanged(flag);
        // The platform callback runs first; then every WindowFocusListener in the hub gets the
        // same flag.
        ObservableHub.forObject(this).forClass(WindowFocusListener.class).dispatch(FocusChangedTask.create(flag));
    }

    static
    {
        DEFAULT_FLAGS = 0;
    }
}
