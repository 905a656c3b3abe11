/*
 * A KNBWebFragment that ties its lifecycle to being shown or hidden. Hiding calls the superclass
 * pause and stop, and showing calls start and resume. While hidden, the framework's own lifecycle
 * callbacks skip the superclass work and only set Fragment's mCalled flag by reflection. It also
 * keeps a finish handler, DefaultFinishHandler.INSTANCE by default. The handler goes to
 * knbWebCompat right away if that exists, or in onWebCompatCreated otherwise.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnpageview.knb;

import androidx.fragment.app.FragmentManager;

import com.dianping.base.push.pushservice.util.ReflectUtils;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;
import com.sankuai.meituan.mrn.newarch.components.mrnpageview.FinishableView;

public class PageWebFragment extends KNBWebFragment implements FinishableView {
    public static final int INITIAL_STATE;
    /**
     * When true, the four lifecycle overrides skip their superclass call. It is assigned only
     * after onHiddenChanged has made its direct super calls.
     */
    private boolean hidden;
    /**
     * Kept so that a handler set before knbWebCompat exists can still be applied in
     * onWebCompatCreated. setOnFinishHandler can make it null.
     */
    private OnFinishHandler onFinishHandler = DefaultFinishHandler.INSTANCE;

    static {
        INITIAL_STATE = 0;
    }

    // While hidden, lifecycle callbacks are skipped; mark the call as done so Fragment does not complain
    private void performStateChange() {
        FragmentManager fragmentManager = getFragmentManager();
        // Returns early when there is no FragmentManager or when it is destroyed.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // Any failure of the reflective write is swallowed, so a skipped lifecycle callback never
        // throws from here.
        try {
            ReflectUtils.setFieldValue(this, "mCalled", Boolean.TRUE);
        } catch (Throwable unused) {
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding runs pause then stop, and showing runs start then resume, the normal lifecycle
        // order. Calling super bypasses the hidden check in the overrides below.
        if (hidden) {
            super.onPause();
            super.onStop();
        } else {
            super.onStart();
            super.onResume();
        }
        this.hidden = hidden;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        // While hidden, the superclass callback is skipped, so the page stays paused and stopped
        // until onHiddenChanged(false) restarts it.
        if (this.hidden) {
            performStateChange();
        } else {
            super.onPause();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        if (this.hidden) {
            performStateChange();
        } else {
            super.onResume();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        if (this.hidden) {
            performStateChange();
        } else {
            super.onStart();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        if (this.hidden) {
            performStateChange();
        } else {
            super.onStop();
        }
    }

    @Override // com.sankuai.meituan.android.knb.KNBWebFragment
    protected final void onWebCompatCreated() {
        super.onWebCompatCreated();
        OnFinishHandler onFinishHandler = this.onFinishHandler;
        // A null handler, set through setOnFinishHandler(null), is not passed to knbWebCompat.
        if (onFinishHandler != null) {
            this.knbWebCompat.setOnFinishHandler(onFinishHandler);
        }
    }

    @Override
    public final void setOnFinishHandler(OnFinishHandler onFinishHandler) {
        this.onFinishHandler = onFinishHandler;
        // If knbWebCompat does not exist yet, onWebCompatCreated applies the stored handler later.
        KNBWebCompat kNBWebCompat = this.knbWebCompat;
        if (kNBWebCompat != null) {
            kNBWebCompat.setOnFinishHandler(onFinishHandler);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
    }
}
