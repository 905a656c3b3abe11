/*
 * Holds process-wide image-loading settings as statics, chiefly a whitelist of CDN hosts. init
 * registers a Horn listener that passes each non-empty config to updateConfig, which parses the
 * JSON with Gson, replaces the host list and saves the raw string. While the in-memory list is
 * empty, getHosts reloads that saved string. The other statics are read by ImageRequest.Builder.
 */
package com.sankuai.meituan.mtimageloader.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.singleton.ContextHolder;
import com.sankuai.meituan.mtimageloader.listener.ImageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CdnHostConfig {
    public static final int NONE;

    // Assigned here rather than inline so that reading NONE initializes this class.
    static {
        NONE = 0;
    }

    /**
     * Synchronized list that addHost keeps free of duplicates and empty strings; compound updates
     * lock on it.
     */
    private static List<String> hosts = Collections.synchronizedList(new ArrayList<String>());

    private static Context appContext;

    private static int defaultSize;

    private static int maxWidth;

    private static boolean enabled;

    private static ImageListener listener;

    /**
     * Created during class initialization from ContextHolder's context; it holds the last applied
     * config under the key cdn_host.
     */
    private static CIPStorageCenter storage = CIPStorageCenter.instance(ContextHolder.getContext(), "waimai_cdn_config", 2);

    static void updateConfig(String config) {
        try {
            CDNConfig hostConfig = new Gson().fromJson(config, CDNConfig.class);
            synchronized (hosts) {
                // Old hosts are cleared only when the new config lists at least one, so an empty
                // list keeps them. A missing hosts array throws in the loop below, and the
                // exception is swallowed before the config is stored.
                if (null != hostConfig.hosts && hostConfig.hosts.size() > 0 && hosts != null) {
                    hosts.clear();
                }
                for (String host : hostConfig.hosts) {
                    addHost(host);
                }
            }
            storage.setString("cdn_host", config);
        } catch (Exception ignore) {
        }
    }

    /**
     * Public, so hosts added here are dropped by the next updateConfig that carries a non-empty
     * list; null, empty and already present hosts are ignored.
     */
    public static void addHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (hosts == null) {
            hosts = Collections.synchronizedList(new ArrayList<String>());
        }

        if (!hosts.contains(host)) {
            hosts.add(host);
        }
    }

    /**
     * Reloads from storage only while hosts is null or empty. Otherwise this returns the live synchronized
     * list, which callers must lock while they iterate it.
     */
    public static List<String> getHosts() {
        if (hosts == null || hosts.isEmpty()) {
            String config = storage.getString("cdn_host", "");

            if (!TextUtils.isEmpty(config)) {
                try {
                    CDNConfig hostConfig = new Gson().fromJson(config, CDNConfig.class);
                    // A parse failure, or a stored config without hosts, is swallowed and leaves
                    // the list as it was.
                    for (String host : hostConfig.hosts) {
                        addHost(host);
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return hosts;
    }

    public static void init(Context context) {
        appContext = context;

        // Only callbacks with an existing, non-empty result reach updateConfig; a removed config
        // leaves the current hosts in place.
        Horn.register("cdn_resize_host_whitelist", new HornCallback() {
            @Override
            public void onChanged(boolean isExist, String result) {
                if (isExist) {
                    if (!TextUtils.isEmpty(result)) {
                        updateConfig(result);
                    }
                }
            }
        });
    }

    public static int getDefaultSize() {
        return defaultSize;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static ImageListener getListener() {
        return listener;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Takes no argument and always sets 5, which every Builder created afterwards starts with as
     * its size.
     */
    public static void setDefaultSize() {
        defaultSize = 5;
    }

    public static void setMaxWidth() {
        maxWidth = 720;
    }

    public static void setListener(ImageListener listener) {
        CdnHostConfig.listener = listener;
    }

    public static void enable() {
        CdnHostConfig.enabled = true;
    }

}
