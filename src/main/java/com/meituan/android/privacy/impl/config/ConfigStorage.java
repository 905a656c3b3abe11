package com.meituan.android.privacy.impl.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.interfaces.PrivacyModeChangedListener;
import com.meituan.android.privacy.interfaces.config.AppGuardPolicy;
import com.meituan.android.privacy.interfaces.config.PrivacyPolicy;
import com.sankuai.common.utils.IoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy policy config: which business ids are registered for which permissions, the policies
 * of those permissions, the app-level policies, and the privacy mode switch.
 *
 * The config is JSON: the shipped res/raw/privacy_policy.json, replaced by a config delivered
 * through updateConfig and kept in the "privacy_config" channel. Its shape:
 * {"bids": {"bid": {"permissions": ["Camera"], "policies": {"Camera": {"enable": true, ...}}}},
 *  "appGuard": {"Pasteboard": {"enable": true, "intervalShowAppAlert": 0}}}
 */
public class ConfigStorage {
    private static final String CHANNEL = "privacy_config";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_PRIVACY_MODE = "privacy_mode";
    private static volatile ConfigStorage sInstance;

    private final Context mContext;
    private final CIPStorageCenter mCenter;
    private final CopyOnWriteArrayList<PrivacyModeChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile Map<String, Item> mItems = new ConcurrentHashMap<>();
    private volatile Map<String, AppGuardPolicy> mAppGuard = new ConcurrentHashMap<>();

    private ConfigStorage(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCenter = CIPStorageCenter.instance(mContext, CHANNEL, 2);
        fetchSync();
    }

    public static ConfigStorage getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (ConfigStorage.class) {
                if (sInstance == null) {
                    sInstance = new ConfigStorage(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reloads the config: the delivered one when there is one, else the shipped one.
     */
    public synchronized void fetchSync() {
        String json = mCenter.getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            json = readShipped();
        }
        parse(json);
    }

    /**
     * Keeps a delivered config and uses it from now on.
     */
    public synchronized void updateConfig(String json) {
        mCenter.setString(KEY_CONFIG, json);
        parse(json);
    }

    @Nullable
    private String readShipped() {
        int id = mContext.getResources().getIdentifier("privacy_policy", "raw", mContext.getPackageName());
        if (id == 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = mContext.getResources().openRawResource(id);
            return new String(IoUtils.readBytes(in), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void parse(@Nullable String json) {
        Map<String, Item> items = new ConcurrentHashMap<>();
        Map<String, AppGuardPolicy> appGuard = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject bids = root.optJSONObject("bids");
                if (bids != null) {
                    for (Iterator<String> it = bids.keys(); it.hasNext(); ) {
                        String bid = it.next();
                        JSONObject b = bids.getJSONObject(bid);
                        Item item = new Item(bid);
                        JSONArray permissions = b.optJSONArray("permissions");
                        for (int i = 0; permissions != null && i < permissions.length(); i++) {
                            item.permissions.add(permissions.getString(i));
                        }
                        JSONObject policies = b.optJSONObject("policies");
                        if (policies != null) {
                            for (Iterator<String> pit = policies.keys(); pit.hasNext(); ) {
                                String name = pit.next();
                                item.policies.put(name, parsePolicy(policies.getJSONObject(name)));
                            }
                        }
                        items.put(bid, item);
                    }
                }
                JSONObject guards = root.optJSONObject("appGuard");
                if (guards != null) {
                    for (Iterator<String> it = guards.keys(); it.hasNext(); ) {
                        String id = it.next();
                        JSONObject g = guards.getJSONObject(id);
                        AppGuardPolicy policy = new AppGuardPolicy();
                        policy.enable = g.optBoolean("enable", false);
                        policy.intervalShowAppAlert = g.optLong("intervalShowAppAlert", 0);
                        appGuard.put(id, policy);
                    }
                }
            } catch (Exception e) {
                // A broken config registers nothing.
                items.clear();
                appGuard.clear();
            }
        }
        mItems = items;
        mAppGuard = appGuard;
    }

    private static PrivacyPolicy parsePolicy(JSONObject o) {
        PrivacyPolicy policy = new PrivacyPolicy();
        policy.enable = o.optBoolean("enable", true);
        policy.enableOnBackground = o.optBoolean("enableOnBackground", true);
        policy.enableShowAppAlert = o.optBoolean("enableShowAppAlert", false);
        policy.autoTrigger = o.optBoolean("autoTrigger", false);
        policy.intervalShowAppAlert = o.optLong("intervalShowAppAlert", 0);
        return policy;
    }

    /**
     * The registration of bid, or null when it is not registered.
     */
    @Nullable
    public Item getBidItem(String bid, boolean useCache) {
        return bid == null ? null : mItems.get(bid);
    }

    /**
     * The policy of permissionName in bidItem; defaultPolicy, or the default policy, when it has
     * none.
     */
    @NonNull
    public PrivacyPolicy getPolicy(@Nullable Item bidItem, String permissionName, @Nullable PrivacyPolicy defaultPolicy) {
        PrivacyPolicy policy = bidItem == null ? null : bidItem.policies.get(permissionName);
        if (policy != null) {
            return policy;
        }
        return defaultPolicy != null ? defaultPolicy : new PrivacyPolicy();
    }

    @NonNull
    public AppGuardPolicy getAppGuardPermissionPolicy(String permissionId) {
        AppGuardPolicy policy = permissionId == null ? null : mAppGuard.get(permissionId);
        return policy != null ? policy : new AppGuardPolicy();
    }

    public boolean isPrivacyMode() {
        return mCenter.getBoolean(KEY_PRIVACY_MODE, false);
    }

    /**
     * Stores the mode and tells the listeners when it changed.
     */
    public void setPrivacyMode(boolean enable) {
        boolean old = isPrivacyMode();
        mCenter.setBoolean(KEY_PRIVACY_MODE, enable);
        if (old != enable) {
            for (PrivacyModeChangedListener listener : mListeners) {
                listener.onPrivacyModeChanged(enable);
            }
        }
    }

    /**
     * Registers the listener; true while privacy mode is on, so a caller waits for it to end (push
     * starts at once on false, as it does with the shell guard, which has no privacy mode).
     */
    public boolean registerPrivacyModeListener(@NonNull PrivacyModeChangedListener listener) {
        mListeners.addIfAbsent(listener);
        return isPrivacyMode();
    }

    public void unregisterPrivacyModeListener(@NonNull PrivacyModeChangedListener listener) {
        mListeners.remove(listener);
    }
}
