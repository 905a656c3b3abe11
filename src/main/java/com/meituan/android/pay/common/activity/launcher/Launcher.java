/*
 * Ties a FragmentActivity to a LauncherLifecycle and forwards state saving, view creation,
 * destroy, pause and resume to it. The fragment constructor also adds the fragment to
 * R.id.container and uses an empty Impl. With no lifecycle, saveState finishes the activity and
 * the other callbacks do nothing.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.paycommon.lib.R;

/**
 * 启动点抽象
 */
public class Launcher implements LauncherLifecycle {

    private final FragmentActivity activity;
    private final LauncherLifecycle lifecycle;

    /**
     * LauncherFactory uses this for launches that are not launch URIs; the null lifecycle makes
     * saveState finish the activity.
     */
    protected Launcher(FragmentActivity activity) {
        this.activity = activity;
        this.lifecycle = null;
    }

    public Launcher(FragmentActivity activity, LauncherLifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public Launcher(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.lifecycle = new Impl();
        if (this.activity == null) {
            return;
        }
        // commit() only schedules the transaction, so the fragment is attached later on the main
        // thread, not when the constructor returns.
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void saveState(Bundle bundle) {
        if (this.lifecycle != null) {
            this.lifecycle.saveState(bundle);
            if (activity != null) {
                ViewGroup root = (FrameLayout) activity.findViewById(R.id.container);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = createView(inflater, root, bundle);
                if (view != null) {
                    root.addView(view, new FrameLayout.LayoutParams(-1, -1));
                }
            }
        } else if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The given saved state is not passed on; the lifecycle always receives null.
        return this.lifecycle != null ? this.lifecycle.createView(inflater, container, null) : null;
    }

    @Override
    public void onDestroy() {
        if (this.lifecycle != null) {
            this.lifecycle.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        if (lifecycle != null) {
            lifecycle.onPause();
        }
    }

    @Override
    public final void onResume() {
        if (lifecycle != null) {
            lifecycle.onResume();
        }
    }

    protected final FragmentActivity getActivity() {
        return this.activity;
    }
}
