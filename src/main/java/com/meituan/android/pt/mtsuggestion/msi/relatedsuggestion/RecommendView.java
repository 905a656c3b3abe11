/*
 * A FrameLayout that hosts a suggestion view loaded by SuggestionLoader and reports its content
 * height to an MSI event dispatcher. initMsiContext must supply the dispatcher before height
 * events can be sent. updateParam clears the children, finds the host Activity from the context,
 * and starts a load with the parameters as a map. Every requestLayout posts a
 * HeightChangeRunnable, which re-measures the view and sends its height. The view adds itself as a
 * global layout listener when constructed and removes itself when the page lifecycle callback
 * reports the page destroyed.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.utils.LogUtils;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollView;
import com.meituan.android.pt.mtsuggestion.SuggestionLoader;
import com.meituan.android.singleton.ApplicationSingleton;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.ILifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;

import java.util.HashMap;
import java.util.Map;

public class RecommendView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, ILifecycle {
    /**
     * Used as the size in an UNSPECIFIED height spec, where the size part has no effect.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set by initMsiContext and may stay null, in which case height changes are only logged; the
     * web-rendered component replaces it with a wrapper.
     */
    protected IMsiDispatcher eventDispatcher;
    /**
     * Resolved in updateParam; loading is skipped while it is null.
     */
    Activity activity = null;
    private String scene;

    public RecommendView(@NonNull Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 从view一直往上查找，直到找到ReactScrollView或者window的decorView
     *
     * @return ReactScrollView或者Null
     */
    private ReactScrollView getReactParentView() {
        // The walk dereferences activity at every step, so it needs updateParam to have resolved
        // an Activity first.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ReactScrollView) {
                break;
            }
            if (parent == activity.getWindow().getDecorView()) {
                break;
            }
            parent = parent.getParent();
        }
        if (parent instanceof ReactScrollView) {
            return (ReactScrollView) parent;
        } else {
            return null;
        }
    }

    public final void updateParam(RecommendParam param) {
        // Children are cleared even when the parameter or activity turns out to be null, so a
        // failed update leaves the view empty.
        removeAllViews();
        RecommendParam recommendParam = param;
        // A React Native context supplies its current activity, and an Activity context is used
        // directly; any other context leaves the previous value in place.
        if (getContext() instanceof ThemedReactContext) {
            activity = ((ThemedReactContext) getContext()).getCurrentActivity();
        } else if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity != null && recommendParam != null) {
            scene = param.scene;
            Map map = recommendParam.toHashMap();
            // For this scene the load map gains a nested-scroll config whose inner scroll height
            // is the full screen height in pixels, e.g. 2340 on a 1080x2340 display.
            if (TextUtils.equals(scene, "platform_collection_list")) { //对全局推荐进行预处理
                DisplayMetrics dm = ApplicationSingleton.getInstance().getResources().getDisplayMetrics();
                int heightPixels = dm.heightPixels;
                Map<String, Object> suggestionConfig = new HashMap<>(4);
                suggestionConfig.put("isNestedScroll", true);
                suggestionConfig.put("innerScrollHeight", heightPixels);
                map.put("suggestionNestedScrollConfig", suggestionConfig);
            }
            SuggestionLoader.getInstance().loadSuggestionView(activity, map,
                    RecommendCallback.create(this));
        }
    }

    public final void initMsiContext(MsiContext msiContext) {
        if (msiContext != null) {
            eventDispatcher = msiContext.getEventDispatcher();
        } else {
            LogUtils.log("RecommendView initMsiContext msiContext is null");
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextUtils.equals(scene, "platform_collection_list");
    }

    // 布局后重新测量并通知高度变化
    @Override
    public final void requestLayout() {
        // Posting defers measuring until after this layout request. Each call posts a new
        // runnable, so several requests in a row each send a height event.
        super.requestLayout();
        post(HeightChangeRunnable.create(this));
    }

    @Override
    public IPageLifecycleCallback getPageLifecycleCallback() {
        return pageLifecycleCallback;
    }

    @Override
    public final void onGlobalLayout() {
        TextUtils.equals(this.scene, "platform_collection_list");
    }

    /**
     * Removes this view as a global layout listener when its page is destroyed, matching the
     * registration made in the constructor.
     */
    IPageLifecycleCallback pageLifecycleCallback = new IPageLifecycleCallback() {
        @Override
        public final void onPageDestroy(int pageId, LifecycleData lifecycle) {
            super.onPageDestroy(pageId, lifecycle);
            RecommendView.this.getViewTreeObserver().removeOnGlobalLayoutListener(RecommendView.this);
        }
    };
}
