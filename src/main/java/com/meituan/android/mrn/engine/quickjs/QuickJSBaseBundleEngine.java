/*
 * Decides whether the QuickJS base bundle can be used and, if it cannot, fetches it while queuing
 * callers' callbacks. checkEngine answers at once when the local bundle already meets the required
 * version. Otherwise it waits for base initialization, refreshes the required version from the
 * common base bundle, and hands off to onCheckEngine. The shared atomic status stops a request
 * made during a fetch from starting another download; that request's callback joins the observer
 * list instead. The list is notified and then cleared when the fetch succeeds or fails.
 */
package com.meituan.android.mrn.engine.quickjs;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.config.horn.MRNLightEngineConfig;
import com.meituan.android.mrn.config.horn.MRNLightEngineConfigUtils;
import com.meituan.android.mrn.container.MRNBundleGetter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleCompanion;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

class QuickJSBaseBundleEngine implements IQuickJSEngine {
    /**
     * Required minimum version, read from the common base bundle. It stays null until that bundle
     * is found, and isEngineReady returns false while it is empty.
     */
    private String mQjsBasBundleVersion;

    /**
     * Only the Loading value changes the path taken in onCheckEngine, so a Failed or Ready state
     * lets a new fetch start.
     */
    private final AtomicReference<MRNQJSBaseBundleLoadStatus> mStatus =  new AtomicReference<>(MRNQJSBaseBundleLoadStatus.MRNQJSBaseBundleLoadStatusNone);
    /**
     * Copy-on-write, so notification can iterate while other threads add observers.
     */
    private final CopyOnWriteArrayList<JSInitCallback> mObservers = new CopyOnWriteArrayList<>();


    protected QuickJSBaseBundleEngine() {
        initQjsBasBundleVersion();
    }

    /**
     * Returns early once the version is set. checkEngine calls it again after base initialization,
     * so a version missing at construction can still be picked up.
     */
    private void initQjsBasBundleVersion() {
        if (!TextUtils.isEmpty(mQjsBasBundleVersion)) {
            return;
        }
        final MRNBundle qjsBaseBundle = MRNBundleManager.sharedInstance().getCommonBundle("rn_mrn_base");
        if (qjsBaseBundle != null) {
            mQjsBasBundleVersion = qjsBaseBundle.version;
        }
    }


    private void notifyObserversFailed() {
        for (JSInitCallback observer : mObservers) {
            observer.onFailed();
        }
        // Clearing after notifying means each queued callback is told one outcome, and the next
        // fetch starts with an empty list.
        clearObservers();
    }

    /**
     * 成功后通知观察者并清理数据
     */
    private void notifyObserversSuccess() {
        for (JSInitCallback observer : mObservers) {
            observer.onSucceed();
        }
        clearObservers();
    }


    /**
     * Has three outcomes. If the engine is ready, the callback succeeds at once. If a fetch is in
     * flight, the callback is queued. Otherwise the callback is queued, the status is set to
     * Loading and the download starts.
     */
    private void onCheckEngine(final JSInitCallback callback) {
        if (isEngineReady()) {
            if (callback != null) {
                MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "onCheckEngine", "isEngineReady");
                callback.onSucceed();
            }
            return;
        }
        if (mStatus.get() == MRNQJSBaseBundleLoadStatus.MRNQJSBaseBundleLoadStatusLoading) {
            if (callback != null) {
                MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "onCheckEngine", "loading");
                addObserver(callback);
            }
        } else {
            MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "onCheckEngine", "start");

            // The callback is registered before the download starts, so the fetch result, which
            // notifies the whole list, reaches it; addObserver ignores a null callback.
            addObserver(callback);
            mStatus.getAndSet(MRNQJSBaseBundleLoadStatus.MRNQJSBaseBundleLoadStatusLoading);
            // Fetches the qjs variant of the base bundle at the required version and records the
            // outcome in mStatus before notifying the observers.
            final MRNBundleGetter getter = new MRNBundleGetter("rn_mrn_base-qjs", mQjsBasBundleVersion, new MRNBundleGetter.OnBundleFinishListener() {
                @Override
                public void onFetchBundleFail(MRNErrorType type, Throwable error, String msg) {
                    MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "onCheckEngine", "onFetchBundleFail " + msg);
                    mStatus.getAndSet(MRNQJSBaseBundleLoadStatus.MRNQJSBaseBundleLoadStatusFailed);
                    notifyObserversFailed();
                }

                @Override
                public void onFetchBundleSuc(MRNBundle bundle, int downloadWay) {
                    MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "onCheckEngine", "onFetchBundleSuc " + (bundle != null ? MRNBundleCompanion.getProductType(bundle) : "null"));
                    mStatus.getAndSet(MRNQJSBaseBundleLoadStatus.MRNQJSBaseBundleLoadStatusReady);
                    notifyObserversSuccess();
                }
            });
            getter.updateSingleBundle();
        }
    }


    /**
     * Ignores null and callbacks already queued, so a callback registered twice is notified once.
     */
    public void addObserver(JSInitCallback observer) {
        if (observer != null) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public boolean checkEngine(final JSInitCallback callback) {
        if (isEngineReady()) {
            if (callback != null) {
                MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "checkEngine", "isEngineReady0");
                callback.onSucceed();
            }
            return true;
        }
        final Context context = AppContextGetter.getContext();
        if (context == null) {
            if (callback != null) {
                MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "checkEngine", "context ==null");
                callback.onFailed();
            }
            return false;
        }
        MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "checkEngine", "executeWhenBaseInitialized start");

        final MRNBundleManager mrnBundleManager = MRNBundleManager.createInstance(context);
        // The readiness check and the fetch wait until the bundle manager finishes base
        // initialization.
        mrnBundleManager.executeWhenBaseInitialized(new Runnable() {
            @Override
            public void run() {
                MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "checkEngine", "executeWhenBaseInitialized end");
                initQjsBasBundleVersion();
                onCheckEngine(callback);
            }
        });

        return false;
    }



    @Override
    public boolean isEngineReady() {
        final MRNBundle qjsBaseBundle = MRNLightEngineConfigUtils.getQJSBaseBundle();
        // 开关打开时校验bundle是否完整
        if (MRNLightEngineConfig.getInstance().enableQjsBaseCheck() && !MRNBundleUtils.checkBundle(qjsBaseBundle)) {
            MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "isEngineReady", "checkBundle failed");
            return false;
        }

        // Needed when the switch is off, because then no earlier step rejects a missing bundle.
        if (qjsBaseBundle == null) {
            MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "isEngineReady", "qjsBaseBundle is null");
            return false;
        }

        if (TextUtils.isEmpty(mQjsBasBundleVersion)) {
            MRNLightEngineConfigUtils.log("QuickJSBaseBundleEngine", "isEngineReady", "mQjsBasBundleVersion is null");
            return false;
        }

        final String assetsVersion = qjsBaseBundle.version;
        return MRNBundleGetter.isOverMinVersion(assetsVersion, mQjsBasBundleVersion);
    }

    /**
     * 清除观察者
     */
    public void clearObservers() {
        mObservers.clear();
    }

    private enum MRNQJSBaseBundleLoadStatus {
        MRNQJSBaseBundleLoadStatusNone,
        MRNQJSBaseBundleLoadStatusFailed,
        MRNQJSBaseBundleLoadStatusLoading,
        MRNQJSBaseBundleLoadStatusReady,
    }
}
