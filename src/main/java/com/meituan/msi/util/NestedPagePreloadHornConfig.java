/*
 * Holds the nested-page preload plan delivered under a remote key: a global enable flag and a list
 * of parent pages. Each parent page names target containers and, inside them, the sub bundles and
 * their data to preload. The tree is parsed by a lenient Gson into a new MSINestedPageHornConfig
 * and replaces the cached one only on success. The fields have no initialisers, so until a payload
 * arrives the flag is false and the list getter returns null.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.log.ApiLog;

import java.util.List;
import java.util.Map;

public class NestedPagePreloadHornConfig {
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    private static MSINestedPageHornConfig cachedConfig = new MSINestedPageHornConfig();

    /**
     * Empty payloads are logged and ignored, keeping the previous tree.
     */
    private static void updateHornConfig(String result) {
        if (TextUtils.isEmpty(result)) {
            ApiLog.loganLogic("updateHornConfig result is null");
            return;
        }
        MSINestedPageHornConfig tempConfig = null;
        try {
            tempConfig = GSON.fromJson(result, MSINestedPageHornConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.loganLogic("updateHornConfig fromJson failed e = " + e.getMessage());
        }
        if (tempConfig != null) {
            // A single reference swap of a fully parsed tree; readers of getHornConfig take no
            // lock.
            synchronized (MSINestedPageHornConfig.class) {
                cachedConfig = tempConfig;
            }
        }
    }

    public static MSINestedPageHornConfig getHornConfig() {
        return cachedConfig;
    }

    public static void registerHorn() {
        Horn.register("msi_nestedpage_preload_list", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b) {
                    updateHornConfig(s);
                }
            }
        });
    }


    /**
     * Fields are private and exposed only through getters; Gson fills them reflectively from the
     * matching JSON keys.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static class MSINestedPageHornConfig {
        @SerializedName("msi_nestedpage_proload_enabled")
        private boolean msi_nestedpage_proload_enabled;
        @SerializedName("msi_nestedpage_preload_list")
        private List<ParentContainerConfig> msi_nestedpage_preload_list;

        public List<ParentContainerConfig> getMsiNestedpagePreloadList() {
            return msi_nestedpage_preload_list;
        }

        public boolean isMsiNestedpageProloadEnabled() {
            return msi_nestedpage_proload_enabled;
        }

        /**
         * One entry per parent page, identified by bundleId and pageName, listing the containers
         * to preload into; any field absent from the JSON is null.
         */
        public static class ParentContainerConfig {
            @SerializedName("bundleId")
            private String bundleId;
            @SerializedName("pageName")
            private String pageName;
            @SerializedName("parentType")
            private String parentType;
            @SerializedName("targetContainer")
            private List<SubContainerConfig> targetContainer;

            public String getBundleId() {
                return bundleId;
            }

            public String getPageName() {
                return pageName;
            }

            public String getParentType() {
                return parentType;
            }

            public List<SubContainerConfig> getTargetContainer() {
                return targetContainer;
            }
        }

        /**
         * Groups sub bundles under a container type and a step, both kept as raw strings.
         */
        public static class SubContainerConfig {

            @SerializedName("type")
            private String type;
            @SerializedName("step")
            private String step;
            @SerializedName("subBundleList")
            private List<SubBundleData> subBundleList;

            public String getStep() {
                return step;
            }

            public List<SubBundleData> getSubBundleList() {
                return subBundleList;
            }

            public String getType() {
                return type;
            }
        }
    }

    /**
     * Leaf of the tree, with public fields and a free-form data map that Gson fills with whatever
     * JSON object the payload carries.
     */
    @MsiSupport
    public static class SubBundleData {
        @SerializedName("bundleId")
        public String bundleId;
        @SerializedName("pageName")
        public String pageName;
        @SerializedName("data")
        public Map<String, Object> data;
        @SerializedName("dataId")
        public String dataId;
    }

}
