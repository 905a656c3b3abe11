/*
 * Stand-in for React Native's ReactInstanceManager (not served). It creates the instance's ReactApplicationContext
 * with every package's native modules (and the UIManager with their view managers), "loads" the bundle file
 * (recorded, as no JS engine runs), attaches root views and passes the host's lifecycle on.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.ReactInstanceManagerDevHelper;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    /** Told when the instance's context is ready. */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** The fork's split pre-creation: told when the UI-thread part of a pre-created engine is done. */
    public interface ReactInstanceUIThreadCreateFinishedEvent {
        void onReactInstanceUIThreadCreateFinishedEvent(boolean isCreated);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private DevSupportManager mDevSupportManager;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
    private volatile ReactContext mCurrentReactContext;
    private volatile ReactApplicationContext mPreCreatedContext;
    private ReactInstanceUIThreadCreateFinishedEvent mUIThreadCreateFinishedEvent;
    private boolean mHasStartedCreatingInitialContext;
    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
            DevSupportManager devSupportManager, LifecycleState initialLifecycleState) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mJSBundleFile = jsBundleFile;
        mDevSupportManager = devSupportManager;
        mLifecycleState = initialLifecycleState == null ? LifecycleState.BEFORE_CREATE : initialLifecycleState;
    }

    /** Creates the developer tools by the name DevSupportManagerFactory holds, as React Native's builder does. */
    void createDevSupportManager(String jsMainModulePath) {
        mDevSupportManager = DevSupportManagerFactory.create(mApplication, new ReactInstanceManagerDevHelper() {
            @Override
            public void onReloadWithJSDebugger() {
                recreateReactContextInBackground();
            }

            @Override
            public void onJSBundleLoadedFromServer() {
                recreateReactContextInBackground();
            }

            @Override
            public void toggleElementInspector() {
            }

            @Override
            public Activity getCurrentActivity() {
                return mCurrentActivity;
            }
        }, jsMainModulePath, true, 1);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public void setReactInstanceUIThreadCreateFinishedEvent(ReactInstanceUIThreadCreateFinishedEvent event) {
        mUIThreadCreateFinishedEvent = event;
    }

    /** Creates the context now, on the calling thread; the listeners are told. */
    public void createReactContextInBackground() {
        // Unlike React Native, which fails an assertion when this is called a second time, this
        // stub never checks, and recreateReactContextInBackground relies on that to build a new
        // context.
        mHasStartedCreatingInitialContext = true;
        ReactApplicationContext context = mPreCreatedContext != null ? mPreCreatedContext : createReactContext();
        mPreCreatedContext = null;
        setupReactContext(context);
    }

    /**
     * React Native asserts that the initial context was already started before a recreate; this
     * stub has no such check, so a first call here just creates the context.
     */
    public void recreateReactContextInBackground() {
        ReactContext old = mCurrentReactContext;
        mCurrentReactContext = null;
        if (old != null) {
            if (mDevSupportManager != null) {
                mDevSupportManager.onReactInstanceDestroyed(old);
            }
            old.destroy();
        }
        createReactContextInBackground();
    }

    /** Stage 2 of the fork's split pre-creation: the context and its modules, without setting it up. */
    public void createReactContextForSplitPreEngine() {
        mHasStartedCreatingInitialContext = true;
        mPreCreatedContext = createReactContext();
    }

    /** Stage 3 of the fork's split pre-creation: sets the pre-created context up and tells the UI-thread listener. */
    public void setupReactContextForSplitPreEngine() {
        ReactApplicationContext context = mPreCreatedContext;
        mPreCreatedContext = null;
        boolean created = context != null;
        if (created) {
            setupReactContext(context);
        }
        ReactInstanceUIThreadCreateFinishedEvent event = mUIThreadCreateFinishedEvent;
        if (event != null) {
            event.onReactInstanceUIThreadCreateFinishedEvent(created);
        }
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        NativeModuleRegistry registry = new NativeModuleRegistry();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            Iterable<ModuleHolder> holders = reactPackage instanceof TurboReactPackage
                    ? ((TurboReactPackage) reactPackage).getNativeModuleIterator(context)
                    : reactPackage instanceof LazyReactPackage
                    ? ((LazyReactPackage) reactPackage).getNativeModuleIterator(context)
                    : ReactPackageHelper.getNativeModuleIterator(reactPackage, context, this);
            for (ModuleHolder holder : holders) {
                registry.register(holder);
            }
            if (!(reactPackage instanceof TurboReactPackage)) {
                viewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        // React Native takes the UIManager from its core package, while this stub makes one here
        // when no package registered it, passing only the view managers gathered above.
        if (!registry.hasModule(UIManagerModule.NAME)) {
            registry.register(new ModuleHolder(new UIManagerModule(context, viewManagers, -1)));
        }
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(registry);
        context.initializeWithInstance(catalystInstance);
        if (mJSBundleFile != null) {
            catalystInstance.loadScriptFromFile(mJSBundleFile, mJSBundleFile, false);
        }
        return context;
    }

    private void setupReactContext(ReactApplicationContext context) {
        context.getCatalystInstance().initialize();
        mCurrentReactContext = context;
        if (mDevSupportManager != null) {
            mDevSupportManager.onNewReactContextCreated(context);
        }
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.onContextReady(context);
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void attachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            rootView.onContextReady(mCurrentReactContext);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public List<ReactRootView> getAttachedRootViews() {
        return new ArrayList<>(mAttachedRootViews);
    }

    /**
     * React Native keeps this list after the first call, while this stub keeps nothing and asks
     * every package again on each call.
     */
    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        List<ViewManager> result = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            result.addAll(reactPackage.createViewManagers(context));
        }
        return result;
    }

    /**
     * Unlike React Native, these host lifecycle calls make no UI-thread check in this stub.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    /**
     * React Native fails an assertion when a different activity than the current one is paused,
     * while this stub just ignores that call.
     */
    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null && mCurrentActivity != null) {
            mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
        }
    }

    /** No JS handles the back key here, so it goes straight to the default handler. */
    public void onBackPressed() {
        if (mCurrentActivity instanceof com.facebook.react.modules.core.DefaultHardwareBackBtnHandler) {
            ((com.facebook.react.modules.core.DefaultHardwareBackBtnHandler) mCurrentActivity).invokeDefaultOnBackPressed();
        }
    }

    public void destroy() {
        ReactContext context = mCurrentReactContext;
        mCurrentReactContext = null;
        mAttachedRootViews.clear();
        if (context != null) {
            if (mDevSupportManager != null) {
                mDevSupportManager.onReactInstanceDestroyed(context);
            }
            context.destroy();
        }
        mHasStartedCreatingInitialContext = false;
    }
}
