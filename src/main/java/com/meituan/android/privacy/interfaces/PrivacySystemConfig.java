package com.meituan.android.privacy.interfaces;

/**
 * Holds the guarded-service factory and the permission guard that the privacy implementation
 * registers at start. Until then PrivacySystemFactory and Privacy fall back to the Def* classes
 * and the shell guard.
 */
public class PrivacySystemConfig {
    private static volatile IPrivacySystemFactory sFactory;
    private static volatile IPermissionGuard sPermissionGuard;

    public static IPrivacySystemFactory getPrivacySystemFactoryImpl() {
        return sFactory;
    }

    public static void setPrivacySystemFactoryImpl(IPrivacySystemFactory factory) {
        sFactory = factory;
    }

    public static IPermissionGuard getPermissionGuardImpl() {
        return sPermissionGuard;
    }

    public static void setPermissionGuardImpl(IPermissionGuard guard) {
        sPermissionGuard = guard;
    }
}
