/*
 * Holds three framework switches in a bean that initHorn fills from the locally cached payload
 * before it registers for changes. Parsing goes through a lenient Gson into a fresh bean, and the
 * volatile reference is swapped only when parsing succeeds, so readers see the defaults until
 * then. The registered listener logs non-empty successful payloads; the bean itself is set from
 * the cache read in initHorn.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.ApiLog;

public class MsiNewFrameworkHornConfig {

    private static final String HORN_MSI_NAME = "msi_framework_config_android";
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    private static volatile MsiFrameworkHornConfigBean msiFrameworkHornConfigBean = new MsiFrameworkHornConfigBean();

    public static void initHorn() {
        // Reading the cache first gives callers a value before any network delivery; an empty
        // cache leaves the defaults in place.
        updateMsiHornConfig(Horn.accessCache(HORN_MSI_NAME));
        registerHorn();
    }

    private static void updateMsiHornConfig(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        MsiFrameworkHornConfigBean msiHornConfig = null;
        try {
            // On failure the exception is logged and the current bean is kept.
            msiHornConfig = GSON.fromJson(result, MsiFrameworkHornConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.loganLogic("msi_config_android exception = " + e.getMessage());
        }
        if (msiHornConfig != null) {
            synchronized (MsiFrameworkHornConfigBean.class) {
                msiFrameworkHornConfigBean = msiHornConfig;
            }
        }
    }

    public static class MsiFrameworkHornConfigBean {

        @SerializedName("is_register_api_meta")
        public boolean isRegisterApiMeta = false;
        @SerializedName("is_new_arch_channel")
        public boolean isNewArchChannel = true;
        @SerializedName("is_setMetaInfo")
        public boolean isSetMetaInfo = true;


    }

    public static MsiFrameworkHornConfigBean getHornConfig() {
        return msiFrameworkHornConfigBean;
    }

    /**
     * Reflects is_new_arch_channel, which defaults to true.
     */
    public static boolean isMsiNewFrameworkEnable() {
        return msiFrameworkHornConfigBean.isNewArchChannel;
    }

    public static boolean isRegisterApiMeta() {
        return msiFrameworkHornConfigBean.isRegisterApiMeta;
    }

    public static boolean isSetMetaInfo() {
        return msiFrameworkHornConfigBean.isSetMetaInfo;
    }

    private static void registerHorn() {
        // Any exception from registration is swallowed, so initHorn never fails because of it.
        try {
            Horn.register(HORN_MSI_NAME, new HornCallback() {
                @Override
                public void onChanged(boolean success, String result) {
                    if (success && !TextUtils.isEmpty(result)) {
                        ApiLog.loganLogic("msi_framework_config_android onChanged result=" + result);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
