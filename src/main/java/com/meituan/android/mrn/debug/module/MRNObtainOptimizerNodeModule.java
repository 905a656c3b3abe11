/*
 * Collects a layout snapshot of React Native views in the current activity for JavaScript tools.
 * The walk starts at the first ReactRootView under the window's decor view, or at a view found by
 * id. travelTreeNode walks the tree, and handleView adds one entry per visited view to a single
 * flat map. Each entry is keyed by the view id as a string and holds position and size in dp plus
 * the ids of the direct children. With no current activity both methods resolve null; with no
 * starting view they resolve an empty map.
 */
package com.meituan.android.mrn.debug.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import javax.annotation.Nonnull;

@ReactModule(name = MRNObtainOptimizerNodeModule.MODULE_NAME)
public class MRNObtainOptimizerNodeModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNObtainOptimizerNodeModule";

    public MRNObtainOptimizerNodeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void obtainOptimizerNode(Promise promise) {
        // With no activity there is no window to inspect, so the method resolves null rather than
        // rejecting.
        if (getCurrentActivity() == null) {
            promise.resolve(null);
            return;
        }
        try {
            View decorView = getCurrentActivity().getWindow().getDecorView();
            WritableMap optimizerNodeMap = Arguments.createMap();
            // When no ReactRootView exists, rootView is null and travelTreeNode adds nothing, so
            // the result is an empty map.
            ReactRootView rootView = (ReactRootView) findFirstReactRootView(decorView);
            travelTreeNode(optimizerNodeMap, rootView);
            promise.resolve(optimizerNodeMap);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void obtainOptimizerNodeById(@Nullable int viewId, Promise promise) {
        if (getCurrentActivity() == null) {
            promise.resolve(null);
            return;
        }
        try {
            View decorView = getCurrentActivity().getWindow().getDecorView();
            WritableMap optimizerNodeMap = Arguments.createMap();
            View findViewById = null;
            // Id 0 skips the lookup and falls back to the first ReactRootView; an id not found
            // under the decor view does the same.
            if (viewId != 0 && getCurrentActivity().getWindow() != null && getCurrentActivity().getWindow().getDecorView() != null) {
                findViewById = getCurrentActivity().getWindow().getDecorView().findViewById(viewId);
            }
            if (findViewById == null) {
                findViewById = findFirstReactRootView(decorView);
            } else if (!(findViewById instanceof ViewGroup)) {
                handleView(optimizerNodeMap, findViewById);
            }
            travelTreeNode(optimizerNodeMap, findViewById);
            promise.resolve(optimizerNodeMap);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Searches depth-first in pre-order, visiting children in index order, and returns the first
     * ReactRootView reached. Returns null when there is none below view.
     */
    private View findFirstReactRootView(View view) {
        View rootView = null;
        if (view instanceof ReactRootView) {
            rootView = view;
            return rootView;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rootView = findFirstReactRootView(((ViewGroup) view).getChildAt(i));
                if (rootView instanceof ReactRootView) {
                    return rootView;
                }
            }
        }
        return rootView;
    }

    private void travelTreeNode(WritableMap optimizerNodeMap, View root) {
        ViewGroup rootVG;
        // Each group is recorded first, then its children: child groups recurse and record
        // themselves there, and leaves are recorded here. All entries go into the one map passed
        // in, so when two views share an id only the later one is kept. A null or non-group root
        // adds nothing.
        if (root instanceof ViewGroup) {
            rootVG = (ViewGroup) root;
            optimizerNodeMap = handleView(optimizerNodeMap, root);
            for (int i = 0; i < rootVG.getChildCount(); i++) {
                View child = rootVG.getChildAt(i);
                if (child instanceof ViewGroup) {
                    travelTreeNode(optimizerNodeMap, child);
                } else {
                    optimizerNodeMap = handleView(optimizerNodeMap, child);
                }
            }
        }
    }

    /**
     * Converts pixels to dp, rounding to the nearest value for non-negative input. With density
     * 2.0, 101 px gives 101 / 2 + 0.5 = 51.0, which is cast to 51.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private WritableMap handleView(WritableMap optimizerNodeMap, View view) {
        if (view != null) {
            int width = px2dip(view.getContext(), view.getWidth());
            int height = px2dip(view.getContext(), view.getHeight());
            // getLeft and getTop are relative to the parent view, not to the screen.
            int x = px2dip(view.getContext(), view.getLeft());;//x,y坐标
            int y = px2dip(view.getContext(), view.getTop());;//x,y坐标

            WritableMap viewMap = Arguments.createMap();
            viewMap.putInt("x", x);
            viewMap.putInt("y", y);
            viewMap.putInt("height", height);
            viewMap.putInt("width", width);
            WritableArray children = Arguments.createArray();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    if (child != null) {
                        // Only the children's ids are listed here; their geometry comes from their
                        // own entries under those ids.
                        children.pushInt(child.getId());
                    }
                }
            }
            viewMap.putArray("children", children);
            optimizerNodeMap.putMap(String.valueOf(view.getId()), viewMap);
        }
        return optimizerNodeMap;
    }
}
