/*
 * Gathers the callbacks a Launcher forwards (state saving, view creation, pause, resume and
 * destroy) into one interface. onResume is annotated so androidx lifecycle observation calls it on
 * ON_RESUME. Impl does nothing in each callback and returns no view, so a launcher built on it
 * adds no view of its own.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.android.pay.base.define.lifecycle.DestroyObserver;
import com.meituan.android.pay.base.define.lifecycle.ResumeObserver;
import com.meituan.android.pay.base.define.lifecycle.StateSaver;
import com.meituan.android.pay.base.define.lifecycle.ViewCreator;
import com.meituan.android.pay.base.utils.lifecycle.DestroyListener;
import com.meituan.android.payrouter.remake.base.PauseListener;

public interface LauncherLifecycle
        extends DestroyListener, StateSaver,
        ViewCreator, ResumeObserver, PauseListener, DestroyObserver {

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    /**
     * Used by the fragment constructor of Launcher; its methods are final, so subclasses cannot
     * change them.
     */
    class Impl implements LauncherLifecycle {

        @Override
        public final void saveState(Bundle bundle) {

        }

        @Override
        public final View createView(LayoutInflater inflater,
                                     ViewGroup parent,
                                     Bundle savedInstanceState) {
            return null;
        }

        @Override
        public final void onDestroy() {

        }

        @Override
        public final void onPause() {

        }

        @Override
        public final void onResume() {

        }
    }
}
