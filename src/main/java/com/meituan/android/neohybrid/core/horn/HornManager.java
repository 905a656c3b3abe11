package com.meituan.android.neohybrid.core.horn;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.neohybrid.core.horn.bean.HornConfigBean;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hybrid container's remote switches: each registered Horn key is fetched through Horn and its
 * JSON kept as a bean of the registered class. A bean not fetched yet is a default one. Listeners
 * hear each new container config (HornConfigBean).
 */
public final class HornManager {

    /** Hears a newly fetched config. */
    public interface HornCallback2<T> {
        void onResult(T config);
    }

    private static final HornManager INSTANCE = new HornManager();

    private final Map<Class<?>, Object> configs = new ConcurrentHashMap<>();
    private final List<HornCallback2<HornConfigBean>> callbacks = new CopyOnWriteArrayList<>();

    private HornManager() {
    }

    public static HornManager getInstance() {
        return INSTANCE;
    }

    public void registerConfig(String key, Class<?> type) {
        loadConfig(this, key, type);
    }

    /** Fetches key through Horn; each answer replaces the bean kept for type. */
    public static void loadConfig(HornManager manager, String key, Class<?> type) {
        Horn.register(key, (enable, result) -> manager.onConfig(type, result));
    }

    void onConfig(Class<?> type, String json) {
        Object config;
        try {
            config = GsonProvider.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return;
        }
        if (config == null) {
            return;
        }
        configs.put(type, config);
        if (config instanceof HornConfigBean) {
            for (HornCallback2<HornConfigBean> callback : callbacks) {
                callback.onResult((HornConfigBean) config);
            }
        }
    }

    public <T> T getConfig(Class<T> type) {
        Object config = configs.get(type);
        if (config == null) {
            Object fresh = GsonProvider.getGson().fromJson("{}", type);
            Object existing = configs.putIfAbsent(type, fresh);
            config = existing != null ? existing : fresh;
        }
        return type.cast(config);
    }

    public void addCallback(HornCallback2<HornConfigBean> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(HornCallback2<HornConfigBean> callback) {
        callbacks.remove(callback);
    }
}
