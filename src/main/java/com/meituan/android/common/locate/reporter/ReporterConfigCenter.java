package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Store of the locate SDK's cloud configs. Three Horn types deliver them ({@link #LOCATE_TYPE},
 * {@link #COLLECTOR_TYPE}, {@link #PRIVACY_TYPE}); each is a JSON object whose entries
 * (fast_location_config, timeout_config, spoof_config...) are kept as text in the
 * "locate_reporter_config" preferences, where each config class reads its own key. Listeners are
 * told of changes; once all three have arrived, the update time is saved. The types are
 * registered by {@link LocateConfigRegistrar}.
 */
public final class ReporterConfigCenter {
    public static final String LOCATE_TYPE = "locate_sdk_config";
    public static final String COLLECTOR_TYPE = "collector_sdk_config";
    public static final String PRIVACY_TYPE = "locate_privacy_config";
    static final String PREFS = "locate_reporter_config";

    /** Told when the locate or collector configs change. */
    public interface ConfigChangeListener {
        void onLocateConfigChanged();

        void onCollectorConfigChanged();
    }

    /** Told when the privacy config changes. */
    public interface PrivacyConfigListener {
        void onPrivacyConfigChanged();
    }

    static volatile SharedPreferences preferences;
    static final List<ConfigChangeListener> configListeners = new CopyOnWriteArrayList<>();
    static final List<PrivacyConfigListener> privacyListeners = new CopyOnWriteArrayList<>();

    private ReporterConfigCenter() {
    }

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    public static void addConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null && !configListeners.contains(listener)) configListeners.add(listener);
    }

    public static void removeConfigChangeListener(ConfigChangeListener listener) {
        configListeners.remove(listener);
    }

    public static void addPrivacyConfigListener(PrivacyConfigListener listener) {
        if (listener != null && !privacyListeners.contains(listener)) privacyListeners.add(listener);
    }

    /**
     * Keeps each entry of a config object under its own key; an entry that a config class reads
     * goes through its saveConfig, so the running config takes it too.
     */
    private static void store(Context context, String json) {
        SharedPreferences prefs = preferences;
        if (prefs == null || json == null) return;
        try {
            JSONObject o = new JSONObject(json);
            SharedPreferences.Editor editor = prefs.edit();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = o.get(key);
                if (!(value instanceof JSONObject) || !save(context, key, (JSONObject) value, editor)) {
                    editor.putString(key, String.valueOf(value));
                }
            }
            editor.apply();
        } catch (Exception e) {
            com.meituan.android.common.locate.util.LogUtils.log("ConfigCenter bad config " + e.getMessage());
        }
    }

    private static boolean save(Context context, String key, JSONObject config, SharedPreferences.Editor editor) {
        switch (key) {
            case "fast_location_config": FastLocationConfig.getInstance(context).saveConfig(config, editor); return true;
            case "timeout_config": TimeoutConfig.getInstance(context).saveConfig(config, editor); return true;
            case "single_fusion_config": SingleFusionConfig.getInstance(context).saveConfig(config, editor); return true;
            case "exception_report_config": ExceptionReportConfig.getInstance().saveConfig(config, editor); return true;
            case "fingerprint_age_config": FingerprintAgeConfig.getInstance().saveConfig(config, editor); return true;
            case "displacement_recognition_config":
                DisplacementRecognitionConfig.getInstance(context).saveConfig(config, editor);
                return true;
            case "simple_filter_config": SimpleFilterConfig.getInstance(context).saveConfig(config, editor); return true;
            case "db_similarity_config": DbSimilarityConfig.getInstance(context).saveConfig(config, editor); return true;
            case "oversea_config": OverseaConfig.getInstance(context).saveConfig(config, editor); return true;
            default: return false;
        }
    }

    static void parseLocateConfig(Context context, String json) {
        getPreferences(context);
        store(context, json);
    }

    static void parseCollectorConfig(String json) {
        store(com.meituan.android.common.locate.provider.ContextProvider.getContext(), json);
    }

    /** The privacy config is kept whole under "privacy_horn_config". */
    static void parsePrivacyConfig(String json) {
        SharedPreferences prefs = preferences;
        if (prefs != null && json != null) prefs.edit().putString("privacy_horn_config", json).apply();
    }

    /** Counts a delivered type; the third one saves the update time. */
    static void onCallbackFinished(AtomicInteger counter) {
        if (counter.incrementAndGet() == 3) new HornUpdateTimeSaver().run();
    }
}
