/*
 * Registers one fixed set of native modules with a React Native host. Each call to
 * createNativeModules builds a new list: framework modules first (device info, storage,
 * networking, dialogs, status bar and so on), then the container's own bridge, routing, monitoring
 * and metrics modules. Every module receives the same ReactApplicationContext that the caller
 * passes in, so a host that supplies its own context subclass gets modules tied to that context.
 * createViewManagers contributes nothing, so the package exposes callable APIs but no UI
 * components.
 */
package com.meituan.android.mrn.knb;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.accessibilityinfo.AccessibilityInfoModule;
import com.facebook.react.modules.appstate.AppStateModule;
import com.facebook.react.modules.blob.BlobModule;
import com.facebook.react.modules.blob.FileReaderModule;
import com.facebook.react.modules.camera.ImageEditingManager;
import com.facebook.react.modules.camera.ImageStoreManager;
import com.facebook.react.modules.clipboard.ClipboardModule;
import com.facebook.react.modules.debug.SourceCodeModule;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import com.facebook.react.modules.dialog.DialogModule;
import com.facebook.react.modules.i18nmanager.I18nManagerModule;
import com.facebook.react.modules.image.ImageLoaderModule;
import com.facebook.react.modules.intent.IntentModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.facebook.react.modules.share.ShareModule;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.facebook.react.modules.systeminfo.AndroidInfoModule;
import com.facebook.react.modules.toast.ToastModule;
import com.facebook.react.modules.vibration.VibrationModule;
import com.facebook.react.modules.websocket.WebSocketModule;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.module.AuditsBridgeModule;
import com.meituan.android.mrn.module.MRNABTestStrategyModule;
import com.meituan.android.mrn.module.MRNBundleModule;
import com.meituan.android.mrn.module.MRNContainerControlModule;
import com.meituan.android.mrn.module.MRNDebugModule;
import com.meituan.android.mrn.module.MRNEnvModule;
import com.meituan.android.mrn.module.MRNMonitorModule;
import com.meituan.android.mrn.module.MRNNativeToJSConfigModule;
import com.meituan.android.mrn.module.MRNPageLoadBridgeModule;
import com.meituan.android.mrn.module.MRNPreLoadModule;
import com.meituan.android.mrn.module.MRNRaptorMetricsModule;
import com.meituan.android.mrn.module.MRNRequestModule;
import com.meituan.android.mrn.module.MRNSntpModule;
import com.meituan.android.mrn.module.MRNStatistics;
import com.meituan.android.mrn.module.MRNTimeModule;
import com.meituan.android.mrn.module.MRNToastModule;
import com.meituan.android.mrn.module.MRNUtilsModule;
import com.meituan.android.mrn.module.MRNViewModule;
import com.meituan.android.mrn.module.MRNWarmUpModule;
import com.meituan.android.mrn.module.PageRouterModule;
import com.meituan.android.mrn.module.msi.MSIBridgeModule;
import com.meituan.android.mrn.services.KNBBridgeModule;
import com.meituan.metrics.rn.MetricsModule;
import com.meituan.metrics.rn.MetricsSpeedMeterTaskModule;
import com.reactnativecommunity.netinfo.NetInfoModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开放式能力统一入口, Native 能力在此入口暴露给 MRN
 */
public class MRNOpenModulePackage implements ReactPackage {

    /**
     * Each call makes new module instances, so two contexts never share a module object. A host
     * that keys modules by name, as NativeModuleAdapter does, resolves clashes between equal names
     * in the order the modules appear here.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A mutable ArrayList is used, so the caller may append to or reorder the returned list.
        List<NativeModule> modules = new ArrayList<>();
        /*
            系统提供的 API
        */
        modules.add(new AndroidInfoModule(reactContext));
        // Every constructor takes only the context. Adding a module is one more line here, as long
        // as its class has a constructor of that shape.
        modules.add(new SourceCodeModule(reactContext));
        modules.add(new DeviceInfoModule(reactContext));
        modules.add(new AccessibilityInfoModule(reactContext));
        modules.add(new AppStateModule(reactContext));
        modules.add(new BlobModule(reactContext));
        modules.add(new FileReaderModule(reactContext));
        modules.add(new AsyncStorageModule(reactContext));
        modules.add(new ClipboardModule(reactContext));
        modules.add(new DialogModule(reactContext));
        modules.add(new I18nManagerModule(reactContext));
        modules.add(new ImageEditingManager(reactContext));
        modules.add(new ImageLoaderModule(reactContext));
        modules.add(new ImageStoreManager(reactContext));
        modules.add(new IntentModule(reactContext));
        modules.add(new NetworkingModule(reactContext));
        modules.add(new PermissionsModule(reactContext));
        modules.add(new ShareModule(reactContext));
        modules.add(new StatusBarModule(reactContext));
        modules.add(new ToastModule(reactContext));
        modules.add(new VibrationModule(reactContext));
        modules.add(new WebSocketModule(reactContext));
        // From this entry on, the imports show that the modules come from the container's own
        // packages, the metrics library and a community package rather than the React Native
        // framework, even though the group comment above covers the whole list.
        modules.add(new KNBBridgeModule(reactContext));
        modules.add(new MRNBundleModule(reactContext));
        modules.add(new MRNEnvModule(reactContext));
        modules.add(new PageRouterModule(reactContext));
        modules.add(new MRNRequestModule(reactContext));
        modules.add(new MRNToastModule(reactContext));
        modules.add(new MRNViewModule(reactContext));
        modules.add(new MRNUtilsModule(reactContext));
        modules.add(new MRNContainerControlModule(reactContext));
        modules.add(new MRNNativeToJSConfigModule(reactContext));
        modules.add(new MRNStatistics(reactContext));
        modules.add(new MRNABTestStrategyModule(reactContext));
        modules.add(new MRNDebugModule(reactContext));
        modules.add(new MRNSntpModule(reactContext));
        modules.add(new MRNMonitorModule(reactContext));
        modules.add(new MRNWarmUpModule(reactContext));
        modules.add(new MRNPageLoadBridgeModule(reactContext));
        modules.add(new MRNPreLoadModule(reactContext));
        modules.add(new MetricsModule(reactContext));
        modules.add(new MetricsSpeedMeterTaskModule(reactContext));
        modules.add(new AuditsBridgeModule(reactContext));
        modules.add(new MRNTimeModule(reactContext));
        modules.add(new MRNRaptorMetricsModule(reactContext));
        modules.add(new MSIBridgeModule(reactContext));
        // NetInfoModule is imported from the community netinfo package, not from the framework's
        // built-in modules.
        modules.add(new NetInfoModule(reactContext));

        // The list's order is the order in which a consumer iterating it will meet the modules.
        return modules;
    }

    /**
     * No custom views are registered through this package.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Collections.emptyList is immutable, so a caller that tries to add view managers to this
        // result gets UnsupportedOperationException.
        return Collections.emptyList();
    }

}
