/*
 * Starts the privacy layer once, at app start. It stores the config, hands the application to the
 * permission guard, prepares PrivacyPolicyPermission and registers it as the guard, and registers
 * a new PrivacySystemFactoryImpl. Then it attaches the activity lifecycle listener and starts the
 * location proxy.
 */
package com.meituan.android.privacy.impl;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.impl.permission.PrivacyPolicyActivityLifecycleListener;
import com.meituan.android.privacy.impl.permission.PrivacyPolicyPermission;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyConfig;
import com.meituan.android.privacy.interfaces.PrivacySystemConfig;
import com.meituan.android.privacy.locate.proxy.MtLocationProxy;

/**
 * Starts the privacy implementation: the policy guard becomes the app's permission guard and the
 * guarded factory serves the system services from now on.
 */
public class PrivacyProxy {
    private static volatile PrivacyConfig sConfig;

    public static void init(@NonNull Application application, @NonNull PrivacyConfig config) {
        sConfig = config;
        // PrivacyAOP.getPolicy calls getContext(null) and falls back to a default policy when that
        // gives no context; this call hands over the application first.
        PermissionGuard.Instance.guard.getContext(application);
        // The policy permission is initialized before it is registered as the guard.
        PrivacyPolicyPermission.getInstance().init(application);
        PrivacySystemConfig.setPermissionGuardImpl(PrivacyPolicyPermission.getInstance());
        PrivacySystemConfig.setPrivacySystemFactoryImpl(new PrivacySystemFactoryImpl());
        PrivacyPolicyActivityLifecycleListener.getInstance().attachToApplication(application);
        MtLocationProxy.init(application);
    }

    /**
     * Returns null until init has run.
     */
    public static PrivacyConfig getConfig() {
        return sConfig;
    }
}
