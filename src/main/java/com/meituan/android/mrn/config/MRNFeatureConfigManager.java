/*
 * Central registry of feature switches built on ConfigManager. Each key is registered with an
 * ordered list of value sources: a debug source in debug builds only, then a remote Horn source,
 * then a custom source. The Horn key normally gets an app-name suffix, so each app reads its own
 * remote config. The three handler singletons are shared by every slot created here.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.mrn.config.handler.CustomConfigHandler;
import com.meituan.android.mrn.config.handler.CustomValueSlot;
import com.meituan.android.mrn.config.handler.DebugConfigHandler;
import com.meituan.android.mrn.config.handler.DebugValueSlot;
import com.meituan.android.mrn.config.handler.HornConfigHandler;
import com.meituan.android.mrn.config.handler.HornValueSlot;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;
import com.meituan.android.mrn.utils.config.ValueSlot;

import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class MRNFeatureConfigManager extends ConfigManager {
    public static final MRNFeatureConfigManager INSTANCE = new MRNFeatureConfigManager();

    public static final HornConfigHandler HORN_CONFIG_HANDLER = new HornConfigHandler();

    public static final DebugConfigHandler DEBUG_CONFIG_HANDLER = new DebugConfigHandler();

    public static final CustomConfigHandler CUSTOM_CONFIG_HANDLER = new CustomConfigHandler();

    /**
     * Picks the suffix from the options; a null suffix falls back to "_" plus the app name, and an
     * empty one leaves the key as is. For example, key "k" with app name "demo" gives "k_demo".
     */
    public static String getRealHornKey(String key, ConfigOptions configOptions) {
        String suffix = null;
        if (configOptions != null) {
            suffix = configOptions.keySuffix;
        }
        if (suffix == null) {
            suffix = "_" + AppProvider.instance().getAppName();
        }
        return TextUtils.isEmpty(suffix) ? key : (key + suffix);
    }

    public static void registerKey(@NonNull String configKey, @NonNull Type type, Object defaultValue,
                                   @NonNull String hornKey, String description) {
        registerKey(configKey, type, defaultValue, hornKey, description, null);
    }

    /**
     * Slot order is fixed as debug, Horn, custom; the debug slot exists only when
     * Environments.getDebug() is true at registration time.
     */
    public static void registerKey(@NonNull String configKey, @NonNull Type type, Object defaultValue,
                                   @NonNull String hornKey, @Nullable String description, @Nullable ConfigOptions configOptions) {
        List<ValueSlot> valueSlots = new ArrayList<>();

        if (Environments.getDebug()) {
            valueSlots.add(createDebugValueSlot(configKey));
        }

        // The Horn field name is the part of configKey after its last '.', for example "a.b.flag"
        // gives "flag"; a key with no dot gives lastIndexOf -1, so the whole key is used.
        valueSlots.add(createHornValueSlotWithAppName(hornKey, configKey.substring(configKey.lastIndexOf('.') + 1), configOptions));

        valueSlots.add(createCustomValueSlot(configKey));

        INSTANCE.register(configKey, description, type, defaultValue, valueSlots, configOptions);
    }

    public interface IContains {
        boolean contains(Object object);
    }

    /**
     * Returns a list that reports size 0 and null from get but answers contains through the
     * callback, so it only serves code that tests membership.
     */
    public static <T> List<T> createContainList(final IContains iContains) {
        return new AbstractList<T>() {
            @Override
            public boolean contains(Object object) {
                return iContains.contains(object);
            }

            @Override
            public T get(int i) {
                return null;
            }

            @Override
            public int size() {
                return 0;
            }
        };
    }

    public static ValueSlot createCustomValueSlot(String key) {
        return new CustomValueSlot(CUSTOM_CONFIG_HANDLER, key);
    }

    public static ValueSlot createDebugValueSlot(String key) {
        return new DebugValueSlot(DEBUG_CONFIG_HANDLER, key);
    }

    public static ValueSlot createHornValueSlot(String hornKey, String key) {
        return new HornValueSlot(HORN_CONFIG_HANDLER, hornKey, key);
    }

    public static ValueSlot createHornValueSlotWithAppName(String hornKey, String key, ConfigOptions configOptions) {
        String realHornKey = getRealHornKey(hornKey, configOptions);
        return createHornValueSlot(realHornKey, key);
    }

    /**
     * Reads the raw JSON stored under the suffixed Horn key without going through any registered
     * key or its default value.
     */
    public JsonObject getUnRegisteredData(String hornKey, ConfigOptions configOptions) {
        String realHornKey = getRealHornKey(hornKey, configOptions);
        return HORN_CONFIG_HANDLER.getRawData(realHornKey);
    }
}
