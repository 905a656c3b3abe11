/*
 * Wraps one React Native ReactInstanceManager as an MRN engine with a lifecycle state. init builds
 * the manager and registers the instance with MRNInstanceManager. prepare, also called by
 * runBundle, starts context creation and moves PENDING or PREPARE to READY. runBundle loads a
 * business bundle's JS once the context exists and marks the instance USED. retain and release
 * count the pages using it, and the last release turns USED into DIRTY. destruct marks it DESTROY,
 * unregisters it and destroys the manager; the segment-stage fields are only stored and returned
 * here.
 */
package com.meituan.android.mrn.engine;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.interfaces.MRNDebugManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One JS engine of the MRN container: a ReactInstanceManager with the container's packages, the base bundle
 * and the business bundle it runs, and its state. Pages retain it while they show and release it after.
 */
public class MRNInstance {
    private static final String TAG = "MRNInstance";
    /**
     * Shared id counter starting at 1, so the first instance is "mrn_instance_1". Being atomic,
     * concurrent constructors get distinct ids.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes. It is only stored and returned here.
     */
    private static volatile int sRecycleTimeOut = 5 * 60 * 1000;

    /** The JS engine an instance runs on; the product type is the one bundles declare in their meta. */
    public enum EngineType {
        V8(0, "v8"),
        QUICKJS(1, "quickjs");

        private final int value;
        private final String productType;

        EngineType(int value, String productType) {
            this.value = value;
            this.productType = productType;
        }

        public int getValue() {
            return value;
        }

        public String getProductType() {
            return productType;
        }

        public static boolean isEqual(EngineType a, EngineType b) {
            return a == b;
        }

        /** The engine a product type runs on; unknown or empty types run on V8. */
        public static EngineType fromProductType(String productType) {
            // Case-insensitive, e.g. "QuickJS" gives QUICKJS, while null (compared as "") and
            // "hermes" give V8.
            return QUICKJS.productType.equalsIgnoreCase(productType == null ? "" : productType) ? QUICKJS : V8;
        }

        public static boolean equalProductType(EngineType engineType, String productType) {
            // Unlike fromProductType, an empty type matches nothing: equalProductType(V8, "") is
            // false although fromProductType("") is V8.
            return engineType != null && !TextUtils.isEmpty(productType) && engineType.productType.equalsIgnoreCase(productType);
        }
    }

    /** Told when a stage of a split (segmented) engine creation finished. */
    public interface SegmentMiddleStageFinishedListener {
        void onSegmentMiddleStageFinished(MRNInstance mrnInstance, int stage);
    }

    private final String mId;
    private final Context mContext;
    private final AtomicInteger mReferenceCount = new AtomicInteger();
    private ReactInstanceManager mReactInstanceManager;
    private SegmentMiddleStageFinishedListener mSegmentMiddleStageFinishedListener;
    /**
     * These two start at 0 and -1 and are changed only through the setters below; nothing in this
     * class acts on them.
     */
    private volatile int mLastExecuteSegmentStage = 0;
    private volatile int mCurrentExecuteSegmentStage = -1;
    private volatile boolean mShouldInterruptSegmentTask;
    private boolean mEngineSplitProcess;
    private boolean mDevSupportEnabled;

    /**
     * The business bundle last run, null until runBundle. MRNBundleManager.removeBundleAndInstance
     * finds an engine's users by equals on this field.
     */
    public MRNBundle bundle;
    public MRNBundle baseBundle;
    public EngineType engineType;
    public String currentBundleName;
    public String currentModuleName;
    /**
     * Volatile because it is read without the instance lock, e.g. by toString and release.
     */
    public volatile MRNInstanceState instanceState = MRNInstanceState.PENDING;
    /** How the engine's fetch calls are bridged: 0 the RN networking module, 1 the MRN request module. */
    public int fetch_bridge_type;
    public long startInitTime;
    /**
     * Updated by runBundle and retain but not by release.
     */
    public long lastestUsedTime;

    public MRNInstance(Context context, EngineType engineType) {
        mId = "mrn_instance_" + sNextId.getAndIncrement();
        // init casts this context to Application, so the context given must be one or must return
        // one from getApplicationContext.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null engine type falls back to V8.
        this.engineType = engineType == null ? EngineType.V8 : engineType;
    }

    public static int getRecycleTimeOut() {
        return sRecycleTimeOut;
    }

    public static void setRecycleTimeOut(int recycleTimeOut) {
        sRecycleTimeOut = recycleTimeOut;
    }

    public String getId() {
        return mId;
    }

    public Context getContext() {
        return mContext;
    }

    /** Makes the engine's ReactInstanceManager with the given packages; the base bundle, if any, is its JS file. */
    public synchronized void init(List<ReactPackage> packages, MRNBundle baseBundle) {
        // A second init is ignored even with other packages or base bundle; the first base bundle
        // and start time stay.
        if (mReactInstanceManager != null) {
            return;
        }
        startInitTime = System.currentTimeMillis();
        this.baseBundle = baseBundle;
        instanceState = MRNInstanceState.PREPARE;
        // The debug init names the dev support class that the builder creates.
        MRNDebugManagerFactory.create();
        // A null package list becomes empty. The JS bundle file is the base bundle's path, or null
        // without one. Developer support follows Environments.getDebug(), not mDevSupportEnabled.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication((Application) mContext)
                .addPackages(packages == null ? new ArrayList<>() : packages)
                .setJSBundleFile(baseBundle == null ? null : baseBundle.getJSFilePath())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .setUseDeveloperSupport(Environments.getDebug())
                .build();
        // Registered only after build returns, so a failing build leaves no registered instance.
        MRNInstanceManager.getInstance().addInstance(this);
    }

    /** Creates the engine's context now and marks it ready. */
    public synchronized void prepare() {
        if (mReactInstanceManager == null) {
            // init must run first.
            throw new IllegalStateException("MRNInstance " + mId + " is not initialized");
        }
        // Context creation runs in the background, so the context may still be missing when this
        // method returns.
        if (mReactInstanceManager.getCurrentReactContext() == null) {
            mReactInstanceManager.createReactContextInBackground();
        }
        // Marked READY even while the context may still be building. USED, DIRTY, ERROR and
        // DESTROY are left unchanged.
        if (instanceState == MRNInstanceState.PREPARE || instanceState == MRNInstanceState.PENDING) {
            instanceState = MRNInstanceState.READY;
        }
    }

    /**
     * Runs a business bundle on this engine: its JS file is loaded into the instance (recorded by the engine
     * stand-in) and the instance is marked used.
     */
    public synchronized void runBundle(MRNBundle businessBundle, String moduleName) {
        prepare();
        // Loading is skipped when the same bundle by equals runs again, e.g. when a page reopens.
        // A different bundle is loaded on top of the previous one in the same context.
        if (bundle == null || !bundle.equals(businessBundle)) {
            loadScriptOnContext(businessBundle);
        }
        bundle = businessBundle;
        currentBundleName = businessBundle.name;
        currentModuleName = moduleName;
        // Marked USED whatever the reference count; pages still call retain separately.
        instanceState = MRNInstanceState.USED;
        lastestUsedTime = System.currentTimeMillis();
        FLog.n(TAG, "runBundle " + businessBundle.getCompleteName() + " on " + mId);
    }

    private void loadScriptOnContext(final MRNBundle businessBundle) {
        final ReactInstanceManager manager = mReactInstanceManager;
        // The flag stops a second load when the listener is called both directly below and by the
        // manager.
        final AtomicBoolean loaded = new AtomicBoolean();
        final ReactInstanceManager.ReactInstanceEventListener listener = new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext reactContext) {
                // The listener removes itself first so a later context re-creation does not load
                // this bundle again.
                manager.removeReactInstanceEventListener(this);
                if (loaded.compareAndSet(false, true)) {
                    CatalystInstance catalystInstance = reactContext.getCatalystInstance();
                    // The file path serves as both file name and source URL, and the load is
                    // asynchronous (last argument false).
                    catalystInstance.loadScriptFromFile(businessBundle.getJSFilePath(), businessBundle.getJSFilePath(), false);
                }
            }
        };
        // The listener is added before checking for a current context, so a context that finishes
        // between the two steps still triggers the load.
        manager.addReactInstanceEventListener(listener);
        ReactContext context = manager.getCurrentReactContext();
        if (context != null) {
            listener.onReactContextInitialized(context);
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public int getReferenceCount() {
        return mReferenceCount.get();
    }

    public int retain() {
        lastestUsedTime = System.currentTimeMillis();
        return mReferenceCount.incrementAndGet();
    }

    /** Drops a page's reference; an instance no page uses becomes DIRTY, to be reused or recycled. */
    public int release() {
        // Extra releases take the stored count below zero while the returned value is clamped. For
        // example, releasing at 0 stores -1 and returns 0, and the next retain then returns 0.
        int count = Math.max(0, mReferenceCount.decrementAndGet());
        // Only USED turns DIRTY; READY or ERROR instances keep their state at zero references.
        if (count == 0 && instanceState == MRNInstanceState.USED) {
            instanceState = MRNInstanceState.DIRTY;
        }
        return count;
    }

    public boolean isDevSupportEnabled() {
        return mDevSupportEnabled;
    }

    public void setDevSupportEnabled(boolean enabled) {
        mDevSupportEnabled = enabled;
    }

    public boolean isEngineSplitProcess() {
        return mEngineSplitProcess;
    }

    public void setEngineSplitProcess(boolean engineSplitProcess) {
        mEngineSplitProcess = engineSplitProcess;
    }

    public void updateError() {
        // Set unconditionally, even on a destroyed instance.
        instanceState = MRNInstanceState.ERROR;
    }

    public SegmentMiddleStageFinishedListener getSegmentMiddleStageFinishedListener() {
        return mSegmentMiddleStageFinishedListener;
    }

    public void setSegmentMiddleStageFinishedListener(SegmentMiddleStageFinishedListener listener) {
        mSegmentMiddleStageFinishedListener = listener;
    }

    public void setCurrentExecuteSegmentStage(int stage) {
        mCurrentExecuteSegmentStage = stage;
    }

    public void setLastAndCurrentExecuteSegmentStage(int lastStage, int currentStage) {
        mLastExecuteSegmentStage = lastStage;
        mCurrentExecuteSegmentStage = currentStage;
    }

    public int getLastExecuteSegmentStage() {
        return mLastExecuteSegmentStage;
    }

    public int getCurrentExecuteSegmentStage() {
        return mCurrentExecuteSegmentStage;
    }

    public boolean getShouldInterruptSegmentTask() {
        return mShouldInterruptSegmentTask;
    }

    public void setShouldInterruptSegmentTask(boolean shouldInterrupt) {
        mShouldInterruptSegmentTask = shouldInterrupt;
    }

    /** The open MRN page on this engine whose root view has the tag, or null. */
    public com.meituan.android.mrn.container.IMRNScene findPageByRootTag(int rootTag) {
        // Walks the weak references kept by the lifecycle manager. A cleared reference yields
        // null, which fails the instanceof test and is skipped.
        for (java.lang.ref.WeakReference<android.app.Activity> ref
                : com.meituan.android.mrn.router.MRNActivityLifecycleManager.getInstance().getActivityList()) {
            android.app.Activity activity = ref.get();
            if (activity instanceof com.meituan.android.mrn.container.MRNBaseActivity) {
                com.meituan.android.mrn.container.MRNBaseActivity page = (com.meituan.android.mrn.container.MRNBaseActivity) activity;
                // The page must use this very instance, by identity, and its root view must carry
                // the tag.
                if (page.getMRNInstance() == this && page.getMRNDelegate().getRootTag() == rootTag) {
                    return page;
                }
            }
        }
        return null;
    }

    /** Destroys the engine and forgets it. */
    public synchronized void destruct() {
        // Marked DESTROY before unregistering and tearing down. A repeated call only sets the
        // state and unregisters again.
        instanceState = MRNInstanceState.DESTROY;
        MRNInstanceManager.getInstance().removeInstance(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            // Cleared so init's null check passes again; a later init would build a new manager
            // and re-register the instance.
            mReactInstanceManager = null;
        }
    }

    @Override
    public String toString() {
        // For example "MRNInstance{mrn_instance_1, V8, USED, bundle=rn_x}".
        return "MRNInstance{" + mId + ", " + engineType + ", " + instanceState + ", bundle=" + currentBundleName + "}";
    }
}
