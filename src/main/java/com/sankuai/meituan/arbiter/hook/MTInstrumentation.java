/*
 * Forwards every Instrumentation call it handles to the next link, base, so several hooks can sit
 * in a chain in front of the system's Instrumentation. Each launch and lifecycle method reads base
 * once and calls that link when it is set, or Instrumentation's own implementation through super
 * when it is not. A subclass adds behavior by overriding a method and calling super, which lands
 * here and continues down the chain. base is written by setBase when ArbiterHook installs the
 * hook, and is read on whatever thread the framework calls from.
 */
package com.sankuai.meituan.arbiter.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

/**
 * A link in the chain of Instrumentation hooks that {@link ArbiterHook#addMTInstrumentation}
 * installs into the process. Subclasses override the launch methods they need and call super,
 * which hands the call on to the next link (in the end the system's Instrumentation).
 */
public class MTInstrumentation extends Instrumentation {

    /**
     * Volatile so a link set on one thread is seen by calls on another; each method copies it into
     * a local so the null check and the call use the same value.
     */
    private volatile Instrumentation base;

    public MTInstrumentation() {
    }

    /**
     * The next link in the chain, or null when this hook was never installed.
     */
    public final Instrumentation getBase() {
        return base;
    }

    final void setBase(Instrumentation base) {
        // A hook pointing at itself would forward every call back to itself without end; storing
        // null instead makes it fall back to super.
        this.base = base == this ? null : base;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode) {
        // Without options the call forwards with null options, so the rest of the chain sees only
        // the seven-argument form.
        return startNext(who, contextThread, token, target, intent, requestCode, null);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        return startNext(who, contextThread, token, target, intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode) {
        // The Fragment target is not passed on: the next link gets the Activity-target form with a
        // null target and the same intent and request code.
        return startNext(who, contextThread, token, null, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode, Bundle options) {
        return startNext(who, contextThread, token, null, intent, requestCode, options);
    }

    /**
     * Forwards to the String-target form with a null target and the given user, so the Activity
     * target does not go down the chain.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options, UserHandle user) {
        Instrumentation next = base;
        return next != null ? next.execStartActivity(who, contextThread, token, (String) null, intent, requestCode, options, user)
                : super.execStartActivity(who, contextThread, token, (String) null, intent, requestCode, options, user);
    }

    /**
     * String targets, options and user handles pass through unchanged.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options) {
        Instrumentation next = base;
        return next != null ? next.execStartActivity(who, contextThread, token, target, intent, requestCode, options)
                : super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options, UserHandle user) {
        Instrumentation next = base;
        return next != null ? next.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user)
                : super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    /**
     * The next link decides which Activity object is returned; with no base, Instrumentation's own
     * newActivity builds it.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent,
                                ActivityInfo info, CharSequence title, Activity parent, String id,
                                Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        Instrumentation next = base;
        return next != null ? next.newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance)
                : super.newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
    }

    /**
     * Checked exceptions from the next link, such as ClassNotFoundException for an unknown
     * className, reach the caller unchanged.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Instrumentation next = base;
        return next != null ? next.newActivity(cl, className, intent) : super.newActivity(cl, className, intent);
    }

    /**
     * Lifecycle callbacks follow the same pattern, so whether the activity's own callback runs
     * depends on the chain reaching Instrumentation's implementation.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Instrumentation next = base;
        if (next != null) {
            next.callActivityOnCreate(activity, icicle);
        } else {
            super.callActivityOnCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        Instrumentation next = base;
        if (next != null) {
            next.callActivityOnNewIntent(activity, intent);
        } else {
            super.callActivityOnNewIntent(activity, intent);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        Instrumentation next = base;
        if (next != null) {
            next.callActivityOnResume(activity);
        } else {
            super.callActivityOnResume(activity);
        }
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        Instrumentation next = base;
        if (next != null) {
            next.finish(resultCode, results);
        } else {
            super.finish(resultCode, results);
        }
    }

    /**
     * Shared end of the Activity- and Fragment-target overloads: reads base once and calls the
     * seven-argument Activity form on it, or on Instrumentation itself when there is none.
     */
    private ActivityResult startNext(Context who, IBinder contextThread, IBinder token, Activity target,
                                     Intent intent, int requestCode, Bundle options) {
        Instrumentation next = base;
        return next != null ? next.execStartActivity(who, contextThread, token, target, intent, requestCode, options)
                : super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
