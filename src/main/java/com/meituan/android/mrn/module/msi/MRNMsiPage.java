/*
 * Acts as the MSI page for an MRN screen. It resolves React views by their numeric tag, reports
 * their size changes, and shows or hides MSI toast views. A toast is held by one of three places,
 * tried in order. The first is the `MSIPageToastViewManager`, keyed by root tag. The second is an
 * `MRNBaseActivity`. The third is the current scene, when it is an `MRNMsiToastContainer`.
 * `showView` and `hideView` post their work to the UI thread, and the `handle*` methods do the
 * view changes there.
 */
package com.meituan.android.mrn.module.msi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.facebook.common.logging.a_2;
import com.facebook.react.MRNRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNMsiToastContainer;
import com.meituan.android.mrn.module.msi.msiviews.MRNMSIViewGroup;
import com.meituan.android.mrn.utils.MRNSceneUtils;
import com.meituan.android.mrn.utils.UIThreadUtil;
import com.meituan.msi.page.IKeyBoard;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.IViewGroup;
import com.meituan.msi.page.IViewListener;
import com.meituan.msi.view.ToastView;

public class MRNMsiPage implements IPage {
    private ReactApplicationContext mReactApplicationContext;
    private MSIViewGroup msiViewGroup;
    /**
     * -1 means no root tag, as left by the two-argument constructor. In that case `getRootView`
     * returns null, and `findView` skips the manager lookup.
     */
    private int mRootTag = -1;
    /**
     * Maps a root tag to its toast view; `findView`, `handleShowView` and `handleHideView` read it
     * and update it.
     */
    @NonNull
    private MSIPageToastViewManager msiPageToastViewManager;

    /**
     * Can be null when no activity is attached; every caller in this class checks for that.
     */
    protected Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    public MRNMsiPage(ReactApplicationContext reactApplicationContext,
                      @NonNull MSIPageToastViewManager msiPageToastViewManager) {
        this.mReactApplicationContext = reactApplicationContext;
        this.msiPageToastViewManager = msiPageToastViewManager;
        this.msiViewGroup = new MSIViewGroup();
    }

    public MRNMsiPage(ReactApplicationContext reactApplicationContext,
                      int mRootTag, @NonNull MSIPageToastViewManager msiPageToastViewManager) {
        this.mReactApplicationContext = reactApplicationContext;
        this.mRootTag = mRootTag;
        this.msiPageToastViewManager = msiPageToastViewManager;
        this.msiViewGroup = new MSIViewGroup();
    }

    /**
     * Skips the add when the toast already sits in this parent. Otherwise it detaches the toast
     * first, because `addView` throws `IllegalStateException` for a child that still has a parent.
     */
    private void addToastViewToParent(View toastView, ViewGroup parent) {
        if (toastView != null && parent != null && toastView.getParent() != parent) {
            parent.addView(removeFormParentIfNeed(toastView));
        }
    }

    /**
     * Returns null when there is no root tag or no `UIManagerModule`, or when the tag resolves to
     * something other than a `ViewGroup`.
     */
    private ViewGroup getRootView() {
        if (mReactApplicationContext != null && mRootTag != -1) {
            UIManagerModule uiManagerModule = mReactApplicationContext.getNativeModule(UIManagerModule.class);
            if (uiManagerModule == null) {
                return null;
            }
            View rootView = uiManagerModule.resolveView(mRootTag);
            if (rootView instanceof ViewGroup) {
                return (ViewGroup) rootView;
            }
        }
        return null;
    }

    private View removeFormParentIfNeed(View child) {
        ViewParent originParent = child.getParent();
        if (originParent != null && originParent instanceof ViewGroup) {
            ((ViewGroup) originParent).removeView(child);
        }
        return child;
    }

    @Override
    public String getPagePath() {
        return null;
    }

    /**
     * Lookup order is the manager's toast for this root tag, then the activity's toast if it is an
     * `MRNBaseActivity`, then the scene's toast if it is an `MRNMsiToastContainer`. For example,
     * with root tag 11 and a toast registered under 11, that toast is returned without touching
     * the activity.
     */
    @Override
    public View findView(int viewId, ViewParam viewParam) {
        // 如果能够获取到根节点应该尝试优先取根节点的 Toast
        ToastView toastView = mRootTag != -1 ? msiPageToastViewManager.getToastViewByRootTag(mRootTag) : null;
        if (toastView != null) {
            return toastView;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof MRNBaseActivity) {
            return ((MRNBaseActivity) activity).getToastView();
        }
        IMRNScene mrnScene = MRNSceneUtils.getCurrentMRNScene(mReactApplicationContext);
        if (mrnScene instanceof MRNMsiToastContainer) {
            return ((MRNMsiToastContainer) mrnScene).getToastView();
        }
        return null;
    }

    @Override
    public View getAndCreateView(int type, String viewId, IViewListener listener) {
        UIManagerModule uiManagerModule = mReactApplicationContext.getNativeModule(UIManagerModule.class);
        if (uiManagerModule == null) {
            return null;
        }
        View view = null;
        try {
            if (!TextUtils.isEmpty(viewId)) {
                view = uiManagerModule.resolveView(Integer.valueOf(viewId));
            }
        } catch (NumberFormatException e) {
            a_2.g("MRNMsiPage", "转换异常:" +
                    viewId);
        }
        if (view != null) {
            // The boolean tag marks a view that already has the listener. A repeated call returns
            // early, so listeners do not stack up, and the listener passed on the later call is
            // not attached.
            Object added = view.getTag(R.id.has_add_layout_change_listener);
            if (added != null && added instanceof Boolean && (Boolean) added) {
                return view;
            }
            view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                    -> {
                // Only width and height are compared. A move from left/right 0/100 to 10/110 keeps
                // width 100 and fires nothing, while a change to 0/120 calls `onViewChanged`.
                if (oldRight - oldLeft != right - left || oldBottom - oldTop != bottom - top) {
                    //尺寸变化，回调onViewChanged
                    listener.onViewChanged(v);
                }
            });
            view.setTag(R.id.has_add_layout_change_listener, true);
        }
        return view;
    }

    @Override
    public IKeyBoard getKeyBoard() {
        return null;
    }

    @Override
    public IViewGroup getViewGroup() {
        return msiViewGroup;
    }

    @Override
    public void hideView(int type, View view, ViewParam viewParam) {
        // View removal and visibility changes must run on the UI thread, hence the post.
        UIThreadUtil.runOnUiThread(() -> handleHideView(type, view, viewParam));
    }

    @Override
    public void showView(int type, View view, ViewParam viewParam) {
        UIThreadUtil.runOnUiThread(() -> handleShowView(type, view, viewParam));
    }


    /**
     * Acts only on `ToastView`. It hides and detaches the toast, then clears whichever holder
     * still points at it. If the manager holds a different toast for this root tag, no holder is
     * cleared. The activity and scene holders are checked only when the manager has none.
     */
    public void handleHideView(int type, View view, ViewParam viewParam) {
        if (view instanceof ToastView) {
            ToastView toastView = (ToastView) view;
            toastView.setVisibility(View.GONE);
            ViewParent parent = toastView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toastView);
            }
            ToastView toastViewTemp = msiPageToastViewManager.getToastViewByRootTag(mRootTag);
            // Clears the mapping by identity, so a stale toast cannot remove a newer one
            // registered under the same root tag.
            if (toastViewTemp != null && toastViewTemp == toastView) {
                msiPageToastViewManager.removeToastView(mRootTag);
            } else if (toastViewTemp == null) {
                Activity activity = getCurrentActivity();
                if (activity instanceof MRNBaseActivity) {
                    MRNBaseActivity mrnBaseActivity = (MRNBaseActivity) activity;
                    if (mrnBaseActivity.getToastView() == toastView) {
                        mrnBaseActivity.setToastView(null);
                    }
                } else {
                    IMRNScene mrnScene = MRNSceneUtils.getCurrentMRNScene(mReactApplicationContext);
                    if (mrnScene instanceof MRNMsiToastContainer) {
                        if (((MRNMsiToastContainer) mrnScene).getToastView() == toastView) {
                            ((MRNMsiToastContainer) mrnScene).setToastView(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses where the toast is attached and which toast instance is shown. In the root-tag and
     * activity branches, an existing toast is reused and the passed view is used only when none is
     * held. In the scene branch, a different passed view replaces the held one.
     */
    public void handleShowView(int type, View view, ViewParam viewParam) {
        ViewGroup rootView = getRootView();
        ViewGroup decorView = null;
        // With `relativeToScreen`, the window decor view is the preferred parent. A missing
        // activity or window leaves `decorView` null, and the toast falls back to the page's own
        // root.
        if (viewParam != null && viewParam.relativeToScreen) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                a_2.n("MRNMsiPage", "showMsiToast, can't find current activity, downgrade to show toast in current view");
            } else {
                Window window = currentActivity.getWindow();
                if (window == null) {
                    a_2.n("MRNMsiPage", "showMsiToast, can't find current activity window, downgrade to show toast in current view");
                } else {
                    decorView = (ViewGroup) window.getDecorView();
                }
            }
        }

        if (rootView != null) {
            ToastView toastView = msiPageToastViewManager.getToastViewByRootTag(mRootTag);
            // Registers the passed view only on first use for this root tag. After that the stored
            // toast is reused, and the `view` argument is ignored.
            if (toastView == null) {
                toastView = (ToastView) view;
                msiPageToastViewManager.addToastView(mRootTag, toastView);
                // Kept hidden until it is attached below, and made visible only afterwards.
                toastView.setVisibility(View.GONE);
            }
            ViewGroup root = null;
            // If there is no decor view and the root is not an `MRNRootView` with a `ViewGroup`
            // parent, `root` stays null. The toast is then left unattached, though still set
            // visible.
            if (decorView != null) {
                root = decorView;
            } else if (rootView instanceof MRNRootView && rootView.getParent() instanceof ViewGroup) {
                // show on MRNRootView's parent
                root = (ViewGroup) rootView.getParent();
            }

            addToastViewToParent(toastView, root);
            toastView.setVisibility(View.VISIBLE);
        } else {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof MRNBaseActivity) {
                MRNBaseActivity mrnBaseActivity = (MRNBaseActivity) activity;
                ToastView toastView = mrnBaseActivity.getToastView();
                if (toastView == null) {
                    toastView = (ToastView) view;
                    mrnBaseActivity.setToastView(toastView);
                    toastView.setVisibility(View.GONE);
                }
                // Without a decor view, the toast goes into the activity's own root view.
                ViewGroup root = decorView != null ? decorView : mrnBaseActivity.getRootView();
                addToastViewToParent(toastView, root);
                toastView.setVisibility(View.VISIBLE);
            } else {
                IMRNScene mrnScene = MRNSceneUtils.getCurrentMRNScene(mReactApplicationContext);
                if (mrnScene instanceof MRNMsiToastContainer) {
                    MRNMsiToastContainer container = (MRNMsiToastContainer) mrnScene;
                    ToastView toastView = container.getToastView();
                    // Unlike the other two branches, the container swaps in a new toast whenever a
                    // different view arrives. The old one is detached first so it does not stay on
                    // screen.
                    if (toastView == null || toastView != view) {
                        // 如果 toastView 已经有父控件 则尝试移除掉
                        if (toastView != null) {
                            ViewParent parent = toastView.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(toastView);
                            }
                        }
                        toastView = (ToastView) view;
                        container.setToastView(toastView);
                        toastView.setVisibility(View.GONE);
                    }

                    ViewGroup root = decorView != null ? decorView : container.getRootView();
                    addToastViewToParent(toastView, root);
                    toastView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Resolves MSI views by React tag for the MSI layer; insert, update and remove have no effect
     * here.
     */
    private class MSIViewGroup implements IViewGroup {

        @Override
        public View findView(int viewId, int type) {
            if (MRNMsiPage.this.mReactApplicationContext == null) {
                return null;
            }

            UIManagerModule uiManagerModule = MRNMsiPage.this.mReactApplicationContext.getNativeModule(UIManagerModule.class);
            if (uiManagerModule == null) {
                return null;
            }
            View view = uiManagerModule.resolveView(viewId);
            // A wrapper view is unwrapped, so callers get the inner MSI view rather than the
            // container.
            if (view instanceof MRNMSIViewGroup) {
                return ((MRNMSIViewGroup) view).getMsiView();
            }
            return view;
        }

        @Override
        public void insertView(View newElement, JsonObject params) {

        }

        @Override
        public void updateView(int viewId, JsonObject params) {

        }

        @Override
        public void removeView(View view) {

        }
    }
}
