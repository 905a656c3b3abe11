/*
 * Native container that React renders for the suggestion widget. Setting params clears its
 * children, finds the current activity and asks the loader for suggestions. For the
 * collection-list scene it also adds a nested-scroll config first. Every layout request posts a
 * task that measures the view to its content height and reports that height to JavaScript, so the
 * React side can size the view.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollView;
import com.meituan.android.pt.mtsuggestion.SuggestionLoader;
import com.meituan.android.singleton.ContextSingleton;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class RelatedSuggestionView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int DEFAULT_HEIGHT;

    static {
        DEFAULT_HEIGHT = 0;
    }

    /**
     * Scene from the most recently applied params; it stays null if no params were applied or they
     * carried no scene.
     */
    private String scene;

    public RelatedSuggestionView(@NonNull Context context) {
        super(context);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    Activity currentActivity = null;

    /**
     * Walks up the parent chain until it finds a ReactScrollView, reaches the window's decor view
     * or runs out of parents, and returns null if no scroll view was found. It reads
     * currentActivity's window, so it may only be called once that field is set.
     */
    private ReactScrollView getReactParentView() {
        ViewParent parent;
        for (parent = getParent(); parent != null && !(parent instanceof ReactScrollView) && parent != this.currentActivity.getWindow().getDecorView(); parent = parent.getParent()) {
        }
        return parent instanceof ReactScrollView ? (ReactScrollView) parent : null;
    }


    public final void applyParams(ReadableMap readableParams) {
        removeAllViews();
        // The activity comes from the React context when possible, else from the context itself;
        // if neither yields one and none was set before, or the params were removed, nothing is loaded.
        if (this.getContext() instanceof ThemedReactContext) {
            this.currentActivity = ((ThemedReactContext) this.getContext()).getCurrentActivity();
        } else if (this.getContext() instanceof Activity) {
            this.currentActivity = (Activity) this.getContext();
        }

        if (this.currentActivity != null && readableParams != null) {
            // All params are forwarded as they are; only the collection-list scene gets an extra
            // key.
            Map<String, Object> params = readableParams.toHashMap();
            scene = (String) params.get("scene");
            if (TextUtils.equals(scene, "platform_collection_list")) {
                // The screen height in pixels from the app-wide context becomes the inner scroll
                // height; for example, a 1080×2340 screen gives 2340.
                int screenHeight = ContextSingleton.getContext().getResources().getDisplayMetrics().heightPixels;
                Map<String, Object> nestedScrollConfig = new HashMap<>(4);
                nestedScrollConfig.put("isNestedScroll", true);
                nestedScrollConfig.put("innerScrollHeight", screenHeight);
                params.put("suggestionNestedScrollConfig", nestedScrollConfig);
            }
            SuggestionLoader.getInstance().loadSuggestionView(this.currentActivity, params, new DefaultSuggestionCallback());
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(TextUtils.equals(scene, "platform_collection_list")) {

        }
    }

    @Override
    public final void requestLayout() {
        super.requestLayout();
        // Posting defers measurement until after the current layout pass. Each request posts its
        // own task, so several requests in one frame measure several times.
        this.post(MeasureAndLayoutTask.create(this));
    }


    @Override
    public final void onGlobalLayout() {
        if(TextUtils.equals(scene, "platform_collection_list")) {
        }
    }

}
