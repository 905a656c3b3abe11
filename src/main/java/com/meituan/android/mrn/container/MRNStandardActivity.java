/*
 * Standard MRN page container activity. In onCreate it derives a bundle name and component from
 * the launch URI and fetches a per-bundle config provider. After the base activity is created, it
 * applies grayscale, status-bar styling, orientation, background and loading colors. Key events
 * are forwarded as lifecycle notifications, and the create, start and resume steps are timed and
 * reported on each resume. For transparent containers it can let touches pass through:
 * ReactViewGroup ancestors of a marker view get pointer events set to BOX_NONE, and touches on
 * this activity are also dispatched to the activity below it.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dianping.base.push.pushservice.util.ReflectUtils;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.config.IMRNShowRootViewInterceptor;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.config.horn.MRNStandardContainerHornConfig;
import com.meituan.android.mrn.config.horn.MRNTransparentContainerHornConfig;
import com.meituan.android.mrn.event.MRNContainerLifeCycleManager;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.MRNContainerLifecycleParams;
import com.meituan.android.mrn.router.MRNActivityLifecycleManager;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.StatusBarCompat;
import com.meituan.android.mrn.utils.ViewColorUtil;
import com.meituan.metrics.speedmeter.SpeedMeterTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class MRNStandardActivity extends MRNBaseActivity {

    /**
     * Step names recorded on speedMeterTask; each START/END pair brackets the matching base
     * lifecycle call.
     */
    public static final String METRICS_PAGE_CREATE_START = "page_create_start";
    public static final String METRICS_PAGE_CREATE_END = "page_create_end";

    public static final String METRICS_PAGE_START_START = "page_start_start";
    public static final String METRICS_PAGE_START_END = "page_start_end";

    public static final String METRICS_PAGE_RESUME_START = "page_resume_start";
    public static final String METRICS_PAGE_RESUME_END = "page_resume_end";

    private static final String TAG = "MRNStandardActivity";
    private String bundleName;
    private String componentName;
    private MRNContainerConfigProvider containerConfigProvider;
    /**
     * Null until the first touch event, then caches whether touches are forwarded to the previous
     * activity.
     */
    private Boolean isTouchThrough;
    /**
     * Created in the constructor so the create-start step can be recorded before anything else in
     * onCreate runs.
     */
    private SpeedMeterTask speedMeterTask;

    /**
     * Shows the root view through the base class, then sets up touch-through for transparent
     * containers.
     */
    private void doShowRootView() {
        super.showRootView();
        handleTouchThrough();
    }


    private void doShowRootViewDelayed() {
        doShowRootView();
    }

    private void handleTouchThrough() {
        if (mReactRootView == null || !mTransparent) {
            return ;
        }
        if (MRNTransparentContainerHornConfig.INSTANCE.enableTouchThrough()) {
            // Posting defers the marker search until after the current main-thread message, once
            // the root view has been shown.
            mReactRootView.post(() -> applyTouchThrough());
        }
    }

    public MRNStandardActivity() {
        speedMeterTask = SpeedMeterTask.create(this);
    }

    /**
     * Builds bundleName as rn_<mrn_biz>_<mrn_entry>; for example, mrn_biz=food and mrn_entry=home
     * give rn_food_home. If either parameter is missing, bundleName stays null. componentName is
     * copied as given and may be null.
     */
    private void initPageInfo() {
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String bizName = uri.getQueryParameter("mrn_biz");
            String entryName = uri.getQueryParameter("mrn_entry");
            if (!TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(entryName)) {
                bundleName = String.format(Locale.ENGLISH, "%s_%s_%s", "rn", bizName, entryName);
            }
            componentName = uri.getQueryParameter("mrn_component");
        }
    }

    /**
     * Looks up the start-marker view and walks upward from its parent. The switch is checked again
     * because this runs later on the view's queue.
     */
    private void applyTouchThrough() {
        if (mReactRootView == null) {
            return ;
        }
        View mrnTouchThroughStartPlaceHolderView = ReactFindViewUtil.findView(mReactRootView, "mrn_transparent_touch_through_start");
        if (mrnTouchThroughStartPlaceHolderView == null) {
            return ;
        }
        if (MRNTransparentContainerHornConfig.INSTANCE.enableTouchThrough()) {
            ViewParent viewParent = mrnTouchThroughStartPlaceHolderView.getParent();
            if (viewParent instanceof View) {
                traverseViewGroup((View)viewParent);
            }
        }
    }

    /**
     * Skipped when the MRN URL already requests grayscale; otherwise the config provider's
     * per-component setting decides.
     */
    private void setPageGray() {
        if (getMRNDelegate() != null
                && getMRNDelegate().getMRNURL() != null
                && getMRNDelegate().getMRNURL().getPageGray()) {
            return;
        }

        if (containerConfigProvider != null && containerConfigProvider.isPageGray(componentName)) {
            getMRNDelegate().setPageGray(this);
        }
    }

    /**
     * Applies only when the window is not already translucent. A translucent config draws content
     * under a transparent status bar with dark icons. Otherwise the color string is parsed and
     * combined with the configured alpha; for example, #FF0000 with alpha 128 gives ARGB
     * 128,255,0,0. An unparsable color or an alpha outside 0..255 leaves the status bar unchanged.
     */
    private void setStatusBarStyle() {
        if (containerConfigProvider == null) {
              return;
        }
        MRNContainerConfigProvider.MRNStatusBarConfig statusBarConfig = containerConfigProvider.getStatusBarConfig(componentName);
        if (statusBarConfig != null && !isTranslucent()) {
            if (statusBarConfig.isTranslucent) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (!TextUtils.isEmpty(statusBarConfig.color)) {
                int colorInt = -1;
                boolean colorParsed = true;
                try {
                    colorInt = Color.parseColor(statusBarConfig.color);
                } catch (Throwable e) {
                    colorParsed = false;
                    com.facebook.common.logging.FLog.n(TAG, "setStatusBarStyle trans color error" + e.getMessage());
                }
                if (colorParsed && statusBarConfig.alpha >= 0 && statusBarConfig.alpha <= 255f) {
                    int alpha = statusBarConfig.alpha;
                    int red = Color.red(colorInt); // Extract the red component
                    int green = Color.green(colorInt); // Extract the green component
                    int blue = Color.blue(colorInt);

                    int newColor = Color.argb(alpha, red, green, blue);
                    StatusBarCompat.setStatusBarColor(this, newColor);
                }
            }
        }
    }

    /**
     * Climbs the chain of ReactViewGroup ancestors, setting each one's pointer events to BOX_NONE
     * so the group itself ignores touches while its children still receive them. It stops at the
     * first parent that is not a ReactViewGroup. The field is written by reflection, and a failure
     * is only logged.
     */
    private void traverseViewGroup(View view) {
        if (!(view instanceof ReactViewGroup )) {
            return ;
        }
        ReactViewGroup reactViewGroup = (ReactViewGroup) view ;
        if (reactViewGroup.getPointerEvents() != PointerEvents.BOX_NONE) {
            boolean success = ReflectUtils.setFieldValue(reactViewGroup, "mPointerEvents", PointerEvents.BOX_NONE);
            if (!success) {
                com.facebook.common.logging.FLog.c(TAG, "mPointerEvents设置失败, reactViewGroup=" + reactViewGroup);
            }
        }
        ViewParent viewParent = reactViewGroup.getParent();
        if (viewParent instanceof ReactViewGroup) {
            traverseViewGroup((ViewGroup)viewParent);
        }

    }


    @Override
    protected View createErrorView(Context context) {
        // The app-wide error view is used only when the switch is on and the strategy manager
        // holds one; otherwise the base view is built.
        if (MRNStandardContainerHornConfig.INSTANCE.isEnableAppCustomErrorView() && MRNStrategyManager.sharedInstance().getErrorView() != null) {
            return MRNStrategyManager.sharedInstance().getErrorView();
        } else {
            return super.createErrorView(context);
        }
    }

    /**
     * 标准容器初始化依赖Intent。
     * @return sceneCompatDelegate
     */
    @Override
    protected MRNSceneCompatDelegate createReactSceneCompatDelegate() {
        Intent intent = getIntent();
        MRNSceneCompatDelegate sceneCompatDelegate = new MRNSceneCompatDelegate(this, this, MRNContainerType.CONTAINER_TYPE_STANDARD_ACTIVITY);
        if (intent != null) {
            // Without extras the original URI becomes an empty string; with extras but no such
            // key, getString yields null.
            sceneCompatDelegate.originalUri = intent.getExtras() != null ? intent.getExtras().getString(MRNStandardContainerManager.ORIGINAL_URI) : "";

        }
        return sceneCompatDelegate;
    }

    /**
     * Applies URL-driven settings once the base onCreate has run. Integer.MIN_VALUE for
     * orientation and Integer.MAX_VALUE for background color mean not set, and those steps are
     * then skipped. Any exception in these steps is caught and logged, so creation continues.
     */
    public void handleInitialConfigs() {
        com.facebook.common.logging.FLog.n(TAG,"MRNStandardActivity handleInitialConfigs");
        MRNURL mrnUrl = mDelegate.getMRNURL();
        try {
            if (MRNStandardContainerHornConfig.INSTANCE.isEnableCustomScreenOrientation()) {
                int orientationInt = mrnUrl.getOrientationType();
                if (orientationInt != Integer.MIN_VALUE) {
                    setRequestedOrientation(orientationInt); // 设置屏幕方向
                }
            }
            if (MRNStandardContainerHornConfig.INSTANCE.enableCustomBgColor() && mrnUrl.getBgColor() != Integer.MAX_VALUE) {
                mBodyView.setBackgroundColor(mrnUrl.getBgColor());
            }
            //Loading
            if (MRNStandardContainerHornConfig.INSTANCE.enableAdaptLoadingColor()) {
                // The loading view is made transparent. The body's pixels are then checked with
                // isPixelsBelowThreshold(0.6f, 10), and if that returns false the loading text
                // gets a black background.
                View loadingView = getProgressView();
                if (loadingView != null) {
                    loadingView.setBackgroundColor(Color.TRANSPARENT);
                }
                boolean isBelowWhiteThreshold = ViewColorUtil.isPixelsBelowThreshold(mBodyView, 0.6f, 10);
                if (!isBelowWhiteThreshold) {
                    findViewById(R.id.mrn_loading_text).setBackgroundColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
            com.facebook.common.logging.FLog.g(TAG, "MRNStandardActivity handleInitialConfigs error:" + e.getMessage());
        }
    }

    /**
     * Order matters: page info and the config provider must exist before super.onCreate, and the
     * styling steps run after it because they use mDelegate and mBodyView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        speedMeterTask.recordStep(METRICS_PAGE_CREATE_START);
        initPageInfo();
        containerConfigProvider = MRNContainerConfigManager.getInstance().getConfigProviderWithCreate(bundleName);
        super.onCreate(savedInstanceState);
        setPageGray();
        setStatusBarStyle();
        handleInitialConfigs();
        com.facebook.common.logging.FLog.n(TAG,"MRNStandardActivity onCreate");
        speedMeterTask.recordStep(METRICS_PAGE_CREATE_END);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Observers are notified before the base handling, so they see every key press, including
        // ones the base class consumes.
        MRNContainerLifecycleParams params = mDelegate.buildContainerLifecycleParams();
        params.keyCode = keyCode;
        params.keyEvent = event;
        MRNContainerLifeCycleManager.getInstance().notifyObservers(MRNContainerLifecycle.ON_CONTAINER_KEY_DOWN, params);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MRNContainerLifecycleParams params = mDelegate.buildContainerLifecycleParams();
        params.keyCode = keyCode;
        params.keyEvent = event;
        MRNContainerLifeCycleManager.getInstance().notifyObservers(MRNContainerLifecycle.ON_CONTAINER_KEY_UP, params);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The delegate restores its own state after the base activity has restored view state.
        mDelegate.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        speedMeterTask.recordStep(METRICS_PAGE_RESUME_START);
        super.onResume();
        speedMeterTask.recordStep(METRICS_PAGE_RESUME_END);
        // Each resume reports all steps recorded so far, tagged with the page name from getName.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("bundleName", getName());
        speedMeterTask.report(extras);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        speedMeterTask.recordStep(METRICS_PAGE_START_START);
        super.onStart();
        mDelegate.onStart();
        speedMeterTask.recordStep(METRICS_PAGE_START_END);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed once: forwarding needs a transparent container, a URL that requests
        // touch-through, and the remote switch.
        if (isTouchThrough==null) {
            isTouchThrough = mTransparent
                    && getMRNDelegate() != null
                    && getMRNDelegate().getMRNURL() != null
                    && getMRNDelegate().getMRNURL().getMRNTouchThrough()
                    && MRNTransparentContainerHornConfig.INSTANCE.enableTouchThrough() ;
        }
        if (isTouchThrough) {
            ArrayList<WeakReference<Activity>> activityList = (ArrayList<WeakReference<Activity>>) MRNActivityLifecycleManager.getInstance().getActivityList();
            // The second-to-last tracked activity, the one below the top, receives the same event;
            // a cleared or destroyed one is skipped. The event still reaches this activity's base
            // handler afterwards.
            if (activityList.size() >= 2) {
                WeakReference<Activity> beforeActivityWeakReference = activityList.get(activityList.size() - 2);
                if (beforeActivityWeakReference != null) {
                    Activity beforeActivity = beforeActivityWeakReference.get();
                    if (beforeActivity != null && !beforeActivity.isDestroyed()) {
                        beforeActivity.dispatchTouchEvent(event);
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void showRootView() {
        // A loading provider that implements the interceptor decides when to show the root view by
        // calling back later; otherwise the view is shown at once.
        if (mMRNLoadingViewProvider != null && mMRNLoadingViewProvider instanceof IMRNShowRootViewInterceptor) {
            ((IMRNShowRootViewInterceptor) mMRNLoadingViewProvider).delayShowRootView(() -> doShowRootViewDelayed());
        } else {
            doShowRootView();
        }
    }

}
