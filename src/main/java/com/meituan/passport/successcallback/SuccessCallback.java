package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallBacks;

import java.lang.ref.WeakReference;

/**
 * A success callback bound to the page that sent the request: it runs only while that fragment is
 * attached or that activity is showing, and is given the page.
 */
public abstract class SuccessCallback<T> implements SuccessCallBacks<T> {
    private final WeakReference<Fragment> fragmentRef;
    private final WeakReference<FragmentActivity> activityRef;
    /** Whether the login is recorded under the way it actually used (false in recommend rescue). */
    protected boolean useActualLoginType = true;
    /** Whether the funnel's login report is sent on success (off when the caller reports itself). */
    protected boolean reportData = true;

    public SuccessCallback(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.activityRef = new WeakReference<>(null);
    }

    public SuccessCallback(FragmentActivity activity) {
        this.fragmentRef = new WeakReference<>(null);
        this.activityRef = new WeakReference<>(activity);
    }

    public void setReportData(boolean reportData) {
        this.reportData = reportData;
    }

    public void setUseActualLoginType(boolean useActualLoginType) {
        this.useActualLoginType = useActualLoginType;
    }

    @Override
    public void onSuccess(T result) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            if (fragment.isAdded()) {
                onSuccess(result, fragment);
            }
            return;
        }
        FragmentActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            onSuccess(result, activity);
        }
    }

    protected void onSuccess(T result, Fragment fragment) {
    }

    protected void onSuccess(T result, FragmentActivity activity) {
    }
}
