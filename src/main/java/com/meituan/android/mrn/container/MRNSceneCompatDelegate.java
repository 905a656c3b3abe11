/*
 * Drives one MRN page through its container's lifecycle. onCreate resolves the page URL (cached in
 * mMRNURL), looks up the installed bundle for its name and version, starts the async init-props
 * load, obtains an engine, runs the bundle and starts the root view with launch options that merge
 * in those props. Any failure sets mErrorType, shows the error view and returns false. Each load
 * outcome goes to the global lifecycle manager and to the optional scene observer with the same
 * params. Later host callbacks are forwarded to the engine's ReactInstanceManager, and onDestroy
 * tears the page down and releases the engine.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DevSupportManagerBase;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.event.MRNContainerLifeCycleManager;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.MRNContainerLifecycleParams;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.IMRNContainerListener;
import com.meituan.android.mrn.event.listeners.IOnActivityResultListener;
import com.meituan.android.mrn.initprops.MRNInitPropsManager;
import com.meituan.android.mrn.initprops.MRNInitPropsResolver;
import com.meituan.android.mrn.monitor.MRNFpsMonitor;
import com.meituan.android.mrn.monitor.pageLoadStep.PageLoadStepMonitor;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.CommonUtils;
import com.meituan.android.mrn.whitescreen.MRNWhiteScreenChecker;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Runs an MRN page for its scene (an Activity or Fragment container): reads the page URL, finds the installed
 * bundle, obtains an engine, runs the bundle on it and starts the root view; shows the error view when the
 * bundle is not installed or the engine fails. The bundle's init props (MRNInitPropsManager) join the launch
 * options; the white-screen check and the FPS monitor follow the page's lifecycle. Passes the host's lifecycle to
 * the engine and the page result to the promise or callback that opened it (MRNBaseDelegate).
 */
public class MRNSceneCompatDelegate extends MRNBaseDelegate {
    private static final String TAG = "MRNSceneCompatDelegate";

    private final IMRNScene mScene;
    private final MRNContainerType mContainerType;
    private final PageLoadStepMonitor mPageLoadStepMonitor = new PageLoadStepMonitor();
    /**
     * Reset in onCreate just before MRNInitPropsManager starts filling it, then read by
     * buildLaunchOptions, so the loader and the launch share this one resolver.
     */
    private final MRNInitPropsResolver mInitPropsResolver = new MRNInitPropsResolver();
    private final MRNWhiteScreenChecker mWhiteScreenChecker = new MRNWhiteScreenChecker();
    /**
     * Created lazily in the first onResume that has both a ReactContext and a bundle; null before
     * that, which is why onPause and onDestroy check it.
     */
    private MRNFpsMonitor mFpsMonitor;
    /**
     * Set by setMRNURL, or built once from the Activity's intent on the first getMRNURL; after
     * that it is never rebuilt from the intent.
     */
    private MRNURL mMRNURL;
    /**
     * Set in onCreate, then released and nulled in onDestroy; while it is null,
     * getReactInstanceManager and getReactContext return null and the host callbacks do nothing to
     * the engine.
     */
    private MRNInstance mMRNInstance;
    private MRNBundle mBundle;
    /**
     * Stays null after a successful onCreate; it is BUNDLE_NOT_FOUND or RUN_JS_BUNDLE_FAILED when
     * onCreate returned false.
     */
    private MRNErrorType mErrorType;
    private boolean mPageGray;
    /**
     * A single slot: defer replaces any runnable not yet run, and runDeferred takes it out.
     */
    private Runnable mDeferred;
    private com.meituan.android.mrn.event.listeners.IMRNContainerLifecycleObserver mSceneObserver;
    /**
     * Stays -1 until setSceneLifecycleObserver runs; every lifecycle params object carries it as
     * sceneId.
     */
    private int mSceneId = -1;
    /** The URI the router rewrote into the standard container's, if any. */
    public String originalUri;

    public MRNSceneCompatDelegate(Activity activity, IMRNScene scene, MRNContainerType containerType) {
        setActivity(activity);
        mScene = scene;
        mContainerType = containerType;
    }

    /** Runs the work a delegate deferred (the router posts it after the page started). */
    public static void runDeferred(MRNSceneCompatDelegate delegate) {
        // The slot is cleared before the runnable runs, so each deferred runnable runs at most
        // once through here, and a runnable that calls defer again keeps its new entry.
        Runnable deferred = delegate.mDeferred;
        delegate.mDeferred = null;
        if (deferred != null) {
            deferred.run();
        }
    }

    public void defer(Runnable runnable) {
        mDeferred = runnable;
    }

    public IMRNScene getMRNScene() {
        return mScene;
    }

    public Activity getPlainActivity() {
        return getActivity();
    }

    public MRNContainerType getContainerType() {
        return mContainerType;
    }

    /** The page URL, when it does not come from the Activity's intent (a page in a Fragment). */
    public void setMRNURL(MRNURL url) {
        // Replaces the cached URL outright; mBundle and anything else already derived from the old
        // URL are not recomputed.
        mMRNURL = url;
    }

    /** An observer of this scene's own lifecycle events, which carry the scene id. */
    public void setSceneLifecycleObserver(com.meituan.android.mrn.event.listeners.IMRNContainerLifecycleObserver observer, int sceneId) {
        mSceneObserver = observer;
        mSceneId = sceneId;
    }

    public MRNURL getMRNURL() {
        // With no Activity, intent or intent data, MRNURL is built from null data; the result is
        // cached either way.
        if (mMRNURL == null) {
            Activity activity = getActivity();
            Intent intent = activity == null ? null : activity.getIntent();
            Uri data = intent == null ? null : intent.getData();
            mMRNURL = new MRNURL(data);
        }
        return mMRNURL;
    }

    public String getBundleName() {
        // Both the URL and the scene's own bundle name are passed to CommonUtils, which picks the
        // name; null goes in when there is no scene.
        return CommonUtils.getBundleName(getMRNURL(), mScene == null ? null : mScene.getJSBundleName());
    }

    public String getComponentName() {
        return CommonUtils.getComponentName(getMRNURL(), mScene == null ? null : mScene.getMainComponentName());
    }

    /** The page's path, bundle#component. */
    public String pathPath() {
        // For bundle "rn_a_b" and component "main" this gives "rn_a_b#main"; a null part prints as
        // "null".
        return getBundleName() + "#" + getComponentName();
    }

    public MRNBundle getBundle() {
        return mBundle;
    }

    public MRNInstance getMRNInstance() {
        return mMRNInstance;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mMRNInstance == null ? null : mMRNInstance.getReactInstanceManager();
    }

    public MRNErrorType getErrorType() {
        return mErrorType;
    }

    public PageLoadStepMonitor getPageLoadStepMonitor() {
        return mPageLoadStepMonitor;
    }

    public MRNWhiteScreenChecker getWhiteScreenChecker() {
        return mWhiteScreenChecker;
    }

    public MRNFpsMonitor getFpsMonitor() {
        return mFpsMonitor;
    }

    public int getRootTag() {
        // Returns -1 with no scene or no root view, which is also the PageId that lifecycle params
        // carry in that case.
        ReactRootView rootView = mScene == null ? null : mScene.getReactRootView();
        return rootView == null ? -1 : rootView.getRootViewTag();
    }

    public boolean isCollectMsiAPISample() {
        return false;
    }

    public MRNContainerLifecycleParams buildContainerLifecycleParams() {
        // A new params object is built on every call, so each lifecycle event sees the current
        // root tag, bundle name and URL.
        MRNContainerLifecycleParams params = new MRNContainerLifecycleParams();
        params.activity = getActivity();
        params.bundleName = getBundleName();
        params.enterUri = getMRNURL().getUrl();
        params.PageId = getRootTag();
        params.sceneId = mSceneId;
        return params;
    }

    /** Draws the page in gray (a zero-saturation layer on the window's content). */
    public void setPageGray(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // A saturation of 0 maps every color to its luminance; a hardware layer drawn with this
        // paint filters the whole decor view tree, so the page and its dialogs on this window turn
        // gray.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        mPageGray = true;
    }

    public boolean isPageGray() {
        return mPageGray;
    }

    /**
     * Loads the page: the bundle from the bundle directory, an engine for it, and the root view. Returns false,
     * with the error view shown, when it cannot.
     */
    public boolean onCreate(Bundle savedInstanceState) {
        // Gray is applied before the loading view appears, so no colored frame is shown first.
        if (getMRNURL().getPageGray()) {
            setPageGray(getActivity());
        }
        mScene.showLoadingView();
        String bundleName = getBundleName();
        IMRNContainerListener.WillCreateEventObject willCreate = new IMRNContainerListener.WillCreateEventObject();
        willCreate.setUrl(getMRNURL()).setBundleName(bundleName).setContainer(mScene);
        // Emitted before the bundle lookup, so listeners in this bundle's group also see pages
        // that fail to load.
        MRNEventEmitter.INSTANCE.emit(IMRNContainerListener.EVENT_WILL_CREATE, willCreate,
                MRNEventEmitter.buildEventGroupLimitedToBundle(bundleName, "MRNContainerListener"));
        // A null bundle name skips the lookup and falls into the not-found branch below.
        mBundle = bundleName == null ? null : MRNBundleManager.sharedInstance().getBundle(bundleName, getMRNURL().getVersion());
        // A bundle record that exists but is not installed is treated the same as a missing one.
        if (mBundle == null || !mBundle.isInstalled()) {
            FLog.g(TAG, "bundle not installed: " + bundleName);
            mErrorType = MRNErrorType.BUNDLE_NOT_FOUND;
            mScene.showErrorView();
            notifyLifecycle(MRNContainerLifecycle.ON_PAGE_LOAD_FAILED);
            return false;
        }
        mScene.onFetchBundleSuccess();
        mInitPropsResolver.reset();
        // The Activity is passed weakly, so a load still running does not keep a finished Activity
        // in memory.
        MRNInitPropsManager.getInstance().startLoad(new WeakReference<>(getActivity()), mBundle, getComponentName(),
                getMRNURL().getUri(), mInitPropsResolver);
        try {
            // Any RuntimeException from here through startReactApplication is caught below and
            // turned into RUN_JS_BUNDLE_FAILED.
            mMRNInstance = MRNInstanceManager.getInstance().obtainInstance(getActivity(), mBundle, mScene.getRegistPackages());
            mMRNInstance.runBundle(mBundle, getComponentName());
            DevSupportManager devSupport = mMRNInstance.getReactInstanceManager().getDevSupportManager();
            // The JS is reloaded from the debug host only when the URL asks to load this bundle
            // from a server and the dev support manager is a DevSupportManagerBase.
            if (devSupport instanceof DevSupportManagerBase && CommonUtils.isLoadFromServer(getMRNURL(), bundleName, false)) {
                ((DevSupportManagerBase) devSupport).setDebugServerHost(CommonUtils.getDebugHost(getMRNURL(), bundleName));
                devSupport.handleReloadJS();
            }
            ReactRootView rootView = mScene.getReactRootView();
            mWhiteScreenChecker.init(getActivity(), mBundle, getMRNURL(), rootView, mContainerType, getComponentName());
            // The application is started only on a root view that has no ReactInstanceManager yet;
            // one already attached keeps its running app.
            if (rootView != null && rootView.getReactInstanceManager() == null) {
                // The white-screen checker is told rendering finished when the root view fires its
                // event.
                rootView.setEventListener(view -> mWhiteScreenChecker.setRenderFinished());
                rootView.startReactApplication(mMRNInstance.getReactInstanceManager(), getComponentName(), buildLaunchOptions());
            }
        } catch (RuntimeException e) {
            FLog.h(TAG, "run bundle " + mBundle.getCompleteName(), e);
            mErrorType = MRNErrorType.RUN_JS_BUNDLE_FAILED;
            mScene.showErrorView();
            notifyLifecycle(MRNContainerLifecycle.ON_PAGE_LOAD_FAILED);
            return false;
        }
        // Reached only after the engine has run the bundle without throwing, so the load is
        // reported as a success.
        mScene.showRootView();
        mWhiteScreenChecker.endLoadBundle(true);
        notifyLifecycle(MRNContainerLifecycle.ON_PAGE_LOAD_SUCCESS);
        return true;
    }

    /** The scene's launch options with the bundle's init props, waiting for them up to the Horn timeout. */
    private Bundle buildLaunchOptions() {
        // When the scene gives no options, a new Bundle is made so the init props can still be
        // added.
        Bundle options = mScene.getLaunchOptions();
        if (options == null) {
            options = new Bundle();
        }
        // Null or empty props leave the options unchanged; otherwise each prop goes through a
        // native map into Bundle form and is added with putAll, overwriting any scene option with
        // the same key.
        Map<String, Object> props = mInitPropsResolver.getDynamicProps(getReactContext(), mBundle.name, mBundle.version, getComponentName());
        if (props != null && !props.isEmpty()) {
            options.putAll(Arguments.toBundle(Arguments.makeNativeMap(props)));
        }
        return options;
    }

    private void notifyLifecycle(MRNContainerLifecycle lifecycle) {
        // One params object is shared by the global observers and the scene observer, so both see
        // the same snapshot.
        MRNContainerLifecycleParams params = buildContainerLifecycleParams();
        MRNContainerLifeCycleManager.getInstance().notifyObservers(lifecycle, params);
        if (mSceneObserver != null) {
            mSceneObserver.onEvent(lifecycle, params);
        }
    }

    /**
     * Null when there is no engine or when the engine has not created its context yet.
     */
    private ReactContext getReactContext() {
        ReactInstanceManager manager = getReactInstanceManager();
        return manager == null ? null : manager.getCurrentReactContext();
    }

    public void onStart() {
    }

    public void onResume() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostResume(getActivity());
        }
        ReactContext context = getReactContext();
        // The FPS monitor needs a live ReactContext; it is created once and then restarted on
        // every later resume.
        if (context != null && mBundle != null) {
            if (mFpsMonitor == null) {
                mFpsMonitor = new MRNFpsMonitor(ChoreographerCompat.getInstance(), context, mBundle.name, getComponentName(), null);
            }
            mFpsMonitor.startMonitorFps(mBundle, getComponentName());
        }
        mWhiteScreenChecker.onPageResume();
        // The debug kit is opened on each resume while the DebugKit switch is on, while onDestroy
        // closes it whatever the switch says.
        if (Environments.getDebug()) {
            MRNDebugManagerFactory.create().openDebugKit(this);
        }
    }

    public void onPause() {
        // Mirrors onResume in reverse order: the monitors pause first, then the engine is told the
        // host paused.
        if (mFpsMonitor != null) {
            mFpsMonitor.pause(mBundle);
        }
        mWhiteScreenChecker.onPagePause();
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostPause(getActivity());
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        MRNDebugManagerFactory.create().closeDebugKit(this);
        mWhiteScreenChecker.onPageDestroy();
        if (mFpsMonitor != null) {
            mFpsMonitor.destroy();
        }
        // The release event goes out before the root view is unmounted and the engine released, so
        // listeners still find a live context; it reaches the bundle's group and, when a context
        // exists, also that context's group.
        IMRNContainerListener.WillReleaseEventObject willRelease = new IMRNContainerListener.WillReleaseEventObject();
        willRelease.setActivity(getActivity());
        willRelease.setUrl(getMRNURL()).setBundleName(getBundleName()).setBundle(mBundle).setContainer(mScene);
        ReactContext reactContext = getReactContext();
        MRNEventEmitter.INSTANCE.emit(IMRNContainerListener.EVENT_WILL_RELEASE, willRelease,
                MRNEventEmitter.buildEventGroupLimitedToBundle(getBundleName(), "MRNContainerListener"),
                reactContext == null ? null : MRNEventEmitter.buildEventGroupLimitedToReactContext(reactContext, "MRNContainerListener"));
        ReactRootView rootView = mScene == null ? null : mScene.getReactRootView();
        if (rootView != null) {
            // Unmounting comes before onHostDestroy and release, so the engine is still alive
            // while the root view detaches.
            rootView.unmountReactApplication();
        }
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostDestroy(getActivity());
        }
        if (mMRNInstance != null) {
            mMRNInstance.release();
            // Nulled so that later getters return null and a repeated onDestroy does not release
            // the engine again.
            mMRNInstance = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // The original URI is written only when the router set one.
        if (outState != null && originalUri != null) {
            outState.putString(MRNStandardContainerManager.ORIGINAL_URI, originalUri);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A value set before restore is kept; the saved one only fills an empty field.
        if (savedInstanceState != null && originalUri == null) {
            originalUri = savedInstanceState.getString(MRNStandardContainerManager.ORIGINAL_URI);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            // The engine gets the result first, then the page router, then the listeners of this
            // page's context; that event is skipped when no context exists.
            manager.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        onPageRouterActivityResult(requestCode, resultCode, data);
        IOnActivityResultListener.OnActivityResultEventObject result = new IOnActivityResultListener.OnActivityResultEventObject();
        result.setResult(getActivity(), requestCode, resultCode, data);
        ReactContext reactContext = getReactContext();
        if (reactContext != null) {
            MRNEventEmitter.INSTANCE.emit(IOnActivityResultListener.EVENT_ON_ACTIVITY_RESULT, result,
                    MRNEventEmitter.buildEventGroupLimitedToReactContext(reactContext, "MRNOnActivityResultListener"));
        }
    }

    /** True when the engine handled the back key; with no JS running, it never does. */
    public boolean onBackPressed() {
        // Always false, so the host does its own back handling.
        return false;
    }

    public void makeMRNInstanceDebuggable() {
        if (mMRNInstance != null) {
            // Does nothing before onCreate has obtained an engine or after onDestroy released it.
            mMRNInstance.setDevSupportEnabled(true);
        }
    }
}
