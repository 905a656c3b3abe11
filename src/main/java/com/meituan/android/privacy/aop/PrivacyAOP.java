package com.meituan.android.privacy.aop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.impl.config.ConfigStorage;
import com.meituan.android.privacy.interfaces.IPrivacySystemFactory;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.config.PrivacyPolicy;

/**
 * Static hooks between the platform-call sites and the privacy config.
 */
public class PrivacyAOP {
    private static volatile IPrivacySystemFactory sFactory;

    /**
     * Keeps the factory that serves the guarded services and returns it.
     */
    public static IPrivacySystemFactory init(@NonNull IPrivacySystemFactory factory) {
        sFactory = factory;
        return factory;
    }

    public static IPrivacySystemFactory getFactory() {
        return sFactory;
    }

    /**
     * The policy of permissionId for bid, or defaultPolicy (or the default one) before the guard has
     * a context.
     */
    @NonNull
    public static PrivacyPolicy getPolicy(String bid, String permissionId, PrivacyPolicy defaultPolicy) {
        Context context = PermissionGuard.Instance.guard.getContext(null);
        if (context == null) {
            return defaultPolicy != null ? defaultPolicy : new PrivacyPolicy();
        }
        ConfigStorage storage = ConfigStorage.getInstance(context);
        return storage.getPolicy(storage.getBidItem(bid, true), permissionId, defaultPolicy);
    }
}
