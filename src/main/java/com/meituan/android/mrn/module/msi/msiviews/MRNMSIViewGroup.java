/*
 * Hosts one MSI view inside an MRN view tree and keeps it sized to the container. It forwards
 * attach, detach and release to views implementing IMsiViewLifecycle, driven by addMsiView,
 * onDropView and the React host's destroy callback, for which it registers itself as a lifecycle
 * listener at construction. Each requestLayout on the container schedules a re-measure and
 * re-layout of the MSI view at the container's current size.
 */
package com.meituan.android.mrn.module.msi.msiviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.config.MRN2MSIConfig;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.msi.view.IMsiViewLifecycle;

public class MRNMSIViewGroup extends ReactViewGroup implements IMRNComponentReLayoutUpdater, LifecycleEventListener {

    /**
     * Set by addMsiView and null before that, which is why the measure and layout hooks check it.
     */
    private View msiView;
    /**
     * Used only to choose postOnAnimation for "MRNAISearchBox"; null until setComponentName is
     * called.
     */
    private String mComponentName;
    private boolean mDisablePostOnAnimation;

    public MRNMSIViewGroup(Context context){
        super(context);

        // Registration happens only for a ReactContext; removeLifecycleEventListenerSafely applies
        // the same check when unregistering.
        if(context instanceof ReactContext){
            ((ReactContext)context).addLifecycleEventListener(this);
        }

        // 开关：是否禁用postOnAnimation
        mDisablePostOnAnimation = MRN2MSIConfig.getInstance().disablePostOnAnimation();
    }

    /**
     * Returns true only when a direct child's id resolves to a view known to the UIManager,
     * meaning React-managed views sit inside the MSI view. Non-ViewGroups and contexts without a
     * UIManager give false.
     */
    private boolean msiViewHasMRNChild(View view) {
        if (view instanceof  ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                Context context = this.getContext();
                if (!(context instanceof ThemedReactContext)) return false;

                UIManagerModule uiManagerModule = ((ThemedReactContext) context).getNativeModule(UIManagerModule.class);
                if (uiManagerModule == null) return false;
                for (int i=0; i<viewGroup.getChildCount();i++) {
                    View childView = viewGroup.getChildAt(i);
                    View mrnChild = uiManagerModule.resolveView(childView.getId());
                    if (mrnChild != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void removeLifecycleEventListenerSafely() {
        Context reactContext = this.getContext();
        if (reactContext instanceof ReactContext) {
            ((ReactContext)reactContext).removeLifecycleEventListener(this);
        }
    }

    /**
     * Each call replaces the msiView reference, adds the view, and adds another layout listener.
     */
    public void addMsiView(View view){
        msiView = view;
        addView(view);
        if(view instanceof IMsiViewLifecycle){
            ((IMsiViewLifecycle) view).onAttached();
        }

        // 容器尺寸变化时同步MSI组件尺寸
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int childRight = v.getWidth();
                final int childBottom = v.getHeight();

                // The MSI view fills the container: a 300x200 container lays it out at (0, 0, 300,
                // 200).
                view.layout(0, 0, childRight, childBottom);
            }
        });
    }

    /**
     * Drop detaches the MSI view. With the leak switch on it is also released here, since
     * onHostDestroy no longer runs for this container.
     */
    public void onDropView(){
        // With the switch on, the listener is removed before release, so onHostDestroy is not
        // called later for this container.
        if (MRNCommonConfig.getInstance().enableFixMemoryLeak()) {
            removeLifecycleEventListenerSafely();
        }

        if(msiView instanceof IMsiViewLifecycle){
            ((IMsiViewLifecycle) msiView).onDetached();
            if (MRNCommonConfig.getInstance().enableFixMemoryLeak()) {
                ((IMsiViewLifecycle) msiView).onRelease();
            }
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // The listener is removed first, so this container's destroy handling runs once.
        removeLifecycleEventListenerSafely();
        if(msiView instanceof IMsiViewLifecycle){
            ((IMsiViewLifecycle) msiView).onRelease();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (msiView != null) {
            // Spec sizes are forced to EXACTLY whatever their mode: an AT_MOST 500 from the parent
            // becomes exactly 500 for the MSI view.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            msiView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void reLayoutComponent(View view, int parentViewWidth, int parentViewHeight) {
        // Sizes are read from this container when the runnable runs, not from the size arguments,
        // so the MSI view matches the container's width and height as they are at that time.
        Runnable runnable = () -> {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.EXACTLY);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            // Re-applies the current bounds so that the child's own layout runs after the new
            // measure.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        };

        // postOnAnimation defers the work to the next animation frame; other components use a
        // plain post to the view's queue.
        if ("MRNAISearchBox".equals(mComponentName) && !mDisablePostOnAnimation) {
            view.postOnAnimation(runnable);
        } else {
            view.post(runnable);
        }
    }

    @Override
    public void requestLayout() {
        // Any layout request on the container, including those made by React, schedules a
        // re-layout of the MSI view.
        super.requestLayout();
        if (null != msiView) {
            reLayoutComponent(msiView, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public View getMsiView() {
        return msiView;
    }

    public void setComponentName(String componentName) {
        this.mComponentName = componentName;
    }
}
