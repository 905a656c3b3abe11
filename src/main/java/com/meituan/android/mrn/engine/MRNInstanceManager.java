package com.meituan.android.mrn.engine;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.component.MRNComponentPackage;
import com.meituan.android.mrn.component.MRNPullRefreshPackage;
import com.meituan.android.mrn.knb.MRNOpenModulePackage;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of live MRN engines: by id, and the one used most recently.
 */
public class MRNInstanceManager {
    private static final String TAG = "MRNInstanceManager";
    private static final MRNInstanceManager INSTANCE = new MRNInstanceManager();

    private final List<MRNInstance> mInstances = new CopyOnWriteArrayList<>();

    public static MRNInstanceManager getInstance() {
        return INSTANCE;
    }

    void addInstance(MRNInstance instance) {
        if (!mInstances.contains(instance)) {
            mInstances.add(instance);
        }
    }

    void removeInstance(MRNInstance instance) {
        mInstances.remove(instance);
    }

    public List<MRNInstance> getAllInstances() {
        return new ArrayList<>(mInstances);
    }

    public MRNInstance getInstanceById(String id) {
        for (MRNInstance instance : mInstances) {
            if (instance.getId().equals(id)) {
                return instance;
            }
        }
        return null;
    }

    /** The instance that ran a page most recently, or null. */
    public MRNInstance getCurrentInstance() {
        MRNInstance current = null;
        for (MRNInstance instance : mInstances) {
            if (current == null || instance.lastestUsedTime > current.lastestUsedTime) {
                current = instance;
            }
        }
        return current;
    }

    /** A ready instance not in use for the engine type, for reuse by a page; null if none. */
    public MRNInstance findReusableInstance(MRNInstance.EngineType engineType, String bundleName) {
        for (MRNInstance instance : mInstances) {
            boolean sameEngine = instance.engineType == engineType;
            boolean free = instance.instanceState == MRNInstanceState.READY
                    || (instance.instanceState == MRNInstanceState.DIRTY && bundleName != null && bundleName.equals(instance.currentBundleName));
            if (sameEngine && free) {
                return instance;
            }
        }
        return null;
    }

    /**
     * An engine for the bundle, retained for the caller: a free one of the bundle's engine type, else a new one
     * made with the container's packages (see getContainerPackages) and the page's extra packages.
     */
    public synchronized MRNInstance obtainInstance(Context context, MRNBundle bundle, List<ReactPackage> pagePackages) {
        MRNInstance.EngineType engineType = MRNInstance.EngineType.fromProductType(bundle.productType);
        MRNInstance instance = pagePackages == null || pagePackages.isEmpty()
                ? findReusableInstance(engineType, bundle.name) : null;
        if (instance == null) {
            instance = new MRNInstance(context, engineType);
            List<ReactPackage> packages = getContainerPackages();
            if (pagePackages != null) {
                packages.addAll(pagePackages);
            }
            MRNBundle baseBundle = null;
            for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                MRNBundle dep = MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version);
                if (dep != null && dep.isCommonBundle()) {
                    baseBundle = dep;
                }
            }
            instance.init(packages, baseBundle);
            instance.prepare();
        }
        instance.retain();
        return instance;
    }

    /**
     * The packages every MRN engine gets: the production native modules (MRNOpenModulePackage), the container's
     * components (MRNComponentPackage, MRNPullRefreshPackage), the global
     * packages of the config providers, and those of every IMRNPackageBuilder (ServiceLoader and the one set on
     * MRNStrategyManager).
     */
    public static List<ReactPackage> getContainerPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MRNOpenModulePackage());
        packages.add(new MRNComponentPackage());
        packages.add(new MRNPullRefreshPackage());
        List<ReactPackage> global = MRNConfigManager.getGlobalPackageList();
        if (global != null) {
            packages.addAll(global);
        }
        List<IMRNPackageBuilder> builders = new ArrayList<>();
        if (ServiceLoader.isLoaded()) {
            builders.addAll(ServiceLoader.loadServices(IMRNPackageBuilder.class, null));
        }
        IMRNPackageBuilder strategyBuilder = MRNStrategyManager.sharedInstance().getPackageBuilder();
        if (strategyBuilder != null) {
            builders.add(strategyBuilder);
        }
        for (IMRNPackageBuilder builder : builders) {
            try {
                List<ReactPackage> built = builder.buildReactPackage();
                if (built != null) {
                    packages.addAll(built);
                }
            } catch (RuntimeException e) {
                FLog.h(TAG, "buildReactPackage " + builder.getClass().getName(), e);
            }
        }
        return packages;
    }

    /** Sends a device event to the instance's JS (RCTDeviceEventEmitter.emit). */
    public static void emitDeviceEventMessage(MRNInstance instance, String eventName, WritableMap params) {
        if (instance == null) {
            return;
        }
        ReactInstanceManager manager = instance.getReactInstanceManager();
        ReactContext context = manager == null ? null : manager.getCurrentReactContext();
        if (context == null || !context.hasActiveCatalystInstance()) {
            FLog.n(TAG, "emitDeviceEventMessage " + eventName + ": no active context");
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
