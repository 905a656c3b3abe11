/*
 * Holds a configuration bean received through a subscription. init subscribes once under the key
 * recce_kernel_abtest, and HornResultCallback later stores the RecceABTestHornBean it gets in the
 * shared static config and persists two flags. The static readers answer from config when it is
 * set. Before that they fall back to the persisted strings or to fixed defaults, so they can be
 * called before any result arrives.
 */
package com.meituan.android.recce.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.recce.utils.NamedThreadFactory;

import java.util.List;

public final class ABTestManager {

    private static boolean initialized = false;
    /**
     * HornResultCallback writes this field and the readers read it without locks; volatile makes a
     * newly assigned bean visible to other threads.
     */
    volatile static RecceABTestHornBean config;

    private static final ABTestManager INSTANCE = new ABTestManager();

    private ABTestManager() {}

    public static ABTestManager getInstance() {
        return INSTANCE;
    }

    public final void init(Context context) {
        // A null context or a repeat call does nothing, so only the first call with a context
        // subscribes.
        if (!initialized && context != null) {
            NamedThreadFactory.subscribe(context, "recce_kernel_abtest", new ConfigTypeToken(), HornResultCallback.create(context));
            initialized = true;
        }
    }

    // Without a loaded config, the last stored value is used; defaults to true.
    public static boolean isCheckOfflineCompatible(Context context) {
        if (context == null) {
            return false;
        }
        // The field is read once into a local, so the null check and the later call see the same
        // bean even if the callback replaces it in between.
        RecceABTestHornBean current = config;
        if (current == null) {
            String value = com.dianping.logreportswitcher.utils.StorageUtils.getString(context, "key_check_recce_offline_compatible");
            if (TextUtils.isEmpty(value)) {
                return true;
            }
            // Only the stored string "1" means true; any other non-empty value, such as "0", means
            // false.
            return TextUtils.equals("1", value);
        }
        return current.isCheckRecceOfflineCompatible();
    }

    // Without a loaded config, the last stored value is used; defaults to true.
    public static boolean isCheckOfflineHash(Context context) {
        if (context == null) {
            return false;
        }
        RecceABTestHornBean current = config;
        if (current == null) {
            String value = com.dianping.logreportswitcher.utils.StorageUtils.getString(context, "key_check_recce_offline_hash");
            if (TextUtils.isEmpty(value)) {
                return true;
            }
            return TextUtils.equals("1", value);
        }
        return current.isCheckRecceOfflineHash();
    }

    public static boolean isPresetOfflineDisabled() {
        if (config == null) {
            return false;
        }
        return config.isDisablePresetOffline();
    }


    // If config is null or do not have this key, run on ui thread.
    public static boolean isRunOnUiThread(String bundleType) {
        if (config == null) {
            return true;
        }
        List<String> nonUiThreadBundles = config.getNonUiThreadBundles();
        if (nonUiThreadBundles == null || nonUiThreadBundles.size() == 0) {
            return true;
        }
        // A listed bundle type returns false: a list holding only "x" gives false for "x" and true
        // for every other type.
        return !nonUiThreadBundles.contains(bundleType);
    }
}
