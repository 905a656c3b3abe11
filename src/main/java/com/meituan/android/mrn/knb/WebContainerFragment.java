/*
 * A web container fragment that runs its own pause and stop, or start and resume, whenever it is
 * hidden or shown. While hidden, it suppresses the lifecycle callbacks that arrive from outside so
 * they don't run twice. It also keeps a finish handler and applies it to the web compat object,
 * whether that object already exists or is created later.
 */
package com.meituan.android.mrn.knb;

import androidx.fragment.app.FragmentManager;

import com.dianping.base.push.pushservice.util.ReflectUtils;
import com.meituan.android.mrn.component.pageview.FinishHandlerProvider;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.listener.OnFinishHandler;

public class WebContainerFragment extends KNBWebFragment implements FinishHandlerProvider {

    /**
     * The default handler always answers false. It stays in effect until setOnFinishHandler
     * replaces it.
     */
    private OnFinishHandler mOnFinishHandler = WebContainerFragment::shouldBlockFinish;

    private boolean fragmentHidden;

    /**
     * 隐藏时跳过生命周期回调, 将 mCalled 置为 true 以通过 super 调用检查
     */
    private void performStateChange() {
        // The flag is set only while the fragment is attached to a manager that isn't destroyed. A
        // reflection failure is ignored.
        FragmentManager childFragmentManager = getFragmentManager();
        if (childFragmentManager != null && !childFragmentManager.isDestroyed()) {
            try {
                ReflectUtils.setFieldValue(this, "mCalled", Boolean.TRUE);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The super calls run while fragmentHidden still holds its old value, and the flag changes
     * only afterwards. Later onPause, onStop, onStart or onResume calls from outside are then
     * swallowed until the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            super.onPause();
            super.onStop();
        } else {
            super.onStart();
            super.onResume();
        }
        fragmentHidden = hidden;
    }

    /**
     * The same rule applies to all four lifecycle overrides: while hidden, the parent's code is
     * skipped and only the callback check is satisfied.
     */
    @Override
    public void onPause() {
        if (fragmentHidden) {
            performStateChange();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (fragmentHidden) {
            performStateChange();
        } else {
            super.onResume();
        }
    }

    @Override
    public void onStart() {
        if (fragmentHidden) {
            performStateChange();
        } else {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (fragmentHidden) {
            performStateChange();
        } else {
            super.onStop();
        }
    }

    /**
     * A handler set before the web compat object existed is applied here. If the handler was set
     * to null, nothing is applied.
     */
    @Override
    protected void onWebCompatCreated() {
        super.onWebCompatCreated();
        if (mOnFinishHandler != null) {
            knbWebCompat.setOnFinishHandler(mOnFinishHandler);
        }
    }

    /**
     * The handler is stored for a web compat object created later and is pushed immediately to one
     * that already exists, even when it is null.
     */
    @Override
    public void setOnFinishHandler(OnFinishHandler handler) {
        mOnFinishHandler = handler;
        if (knbWebCompat != null) {
            knbWebCompat.setOnFinishHandler(handler);
        }
    }

    private static boolean shouldBlockFinish() {
        return false;
    }

    /**
     * Only delegates. No handler or hidden-state cleanup happens here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
