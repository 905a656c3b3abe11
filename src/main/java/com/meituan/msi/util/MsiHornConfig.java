/*
 * Keeps one process-wide MsiHornConfigBean of switches, lists and thresholds. It starts from the
 * field defaults and is replaced whole whenever registerHorn's listener receives a successful
 * payload. Payloads are parsed by a lenient Gson into a fresh bean, so keys absent from the JSON
 * keep their initialiser values, and the reference is swapped only once parsing succeeds. Static
 * helpers such as canSwitchEdfu, useNewLocationSdk and useNewMediaSdk read the current bean on
 * each call and delegate to its nested config objects, which grant a feature either through a
 * global switch or through a bundle-id whitelist.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.bean.ResponseWithInnerData;
import com.meituan.msi.log.ApiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsiHornConfig {

    private static final String HORN_MSI_NAME = "msi_config_android";
    /**
     * Lenient parsing tolerates slightly malformed JSON; any parse failure is caught in
     * updateMsiHornConfig, so the previous bean stays in place.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    /**
     * Volatile so that a bean assigned on the callback thread is visible to readers on other
     * threads without locking; a reader gets either the old or the new bean in full.
     */
    private static volatile MsiHornConfigBean msiHornConfigBean = new MsiHornConfigBean();

    /**
     * The global switchEdfu wins; otherwise the bundle must appear in switchEdfuBundleList. For
     * example, with the switch false and the list ["a"], this gives true for "a", false for "b"
     * and false for a null id.
     */
    public static boolean canSwitchEdfu(String bundleId) {
        if (msiHornConfigBean.cameraConfig.switchEdfu) {
            return true;
        } else if (msiHornConfigBean.cameraConfig.switchEdfuBundleList != null && bundleId != null) {
            return msiHornConfigBean.cameraConfig.switchEdfuBundleList.contains(bundleId);
        }
        return false;
    }

    /**
     * Only when enableNetInnerData is set is result.innerData overwritten with a fresh map holding
     * the task id; otherwise result is left untouched.
     */
    public static void handleNetapiInnerData(ResponseWithInnerData result, String taskId) {
        if (msiHornConfigBean.enableNetInnerData) {
            HashMap innerData = new HashMap<>();
            innerData.put("taskId", taskId);
            result.innerData = innerData;
        }
    }

    /**
     * Called from the listener; empty or null payloads are ignored, so the current bean survives.
     */
    private static void updateMsiHornConfig(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        MsiHornConfigBean msiHornConfig = null;
        // A parse error is logged and leaves msiHornConfig null, so the swap below is skipped.
        try {
            msiHornConfig = GSON.fromJson(result, MsiHornConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.loganLogic("msi_config_android exception = " + e.getMessage());
        }
        if (msiHornConfig != null) {
            // The bean is fully built before this single reference write, so readers never see a
            // half-filled config.
            synchronized (MsiHornConfigBean.class) {
                msiHornConfigBean = msiHornConfig;
            }
        }
    }

    /**
     * Field initialisers act as defaults because Gson builds the bean through its no-arg
     * constructor and overwrites only the keys that appear in the payload.
     */
    public static class MsiHornConfigBean {
        @SerializedName("switchApiExecutorConfig")
        public ApiExecutorConfiguration apiExecutorConfiguration;

        @SerializedName("enable_container_loader_provider")
        public boolean enableContainerLoaderProvider = false;

        @SerializedName("is_report_log_size_enable")
        public boolean isReportLogSizeEnable = false;

        /**
         * 50 * 1024 * 1024 evaluates to 52,428,800; the int product fits without overflow before
         * it is widened to long.
         */
        @SerializedName("report_log_size_threshold")
        public long reportLogSizeThreshold = 50 * 1024 * 1024;

        @SerializedName("logan_data_enable")
        public boolean enableLoganData = true;

        @SerializedName("api_logan_max_size")
        public int apiLoganMaxSize = 4000;

        @SerializedName("openLink_msi_on_ui_thread")
        public boolean openLinkMsiOnUiThread = true;

        @SerializedName("cutout_device_list")
        public List<String> cutoutDeviceList;

        @SerializedName("fold_device_list")
        public List<String> foldDeviceList;

        @SerializedName("flip_device_list")
        public List<String> flipDeviceList;

        @SerializedName("get_device_room_List")
        public List<String> getDeviceRoomList;

        @SerializedName("get_picture_name_list")
        public List<String> getPictureNameList;

        @SerializedName("msi_black_list_events")
        public List<String> blackListEvents;

        @SerializedName("openLink_container_on_ui_thread")
        public boolean openLinkContainerOnUiThread = false;

        @SerializedName("bundle_ids_for_old_screen_height")
        public List<String> bundleIdsForOldScreenHeight;

        @SerializedName("bundle_ids_for_new_screen_height")
        public List<String> bundleIdsForNewScreenHeight;

        @SerializedName("enable_canvasview_anr_repair")
        public boolean enableCanvasviewAnrRepair = false;

        @SerializedName("is_audio_support_asset_file")
        public boolean isAudioSupportAssetFile = true;

        @SerializedName("shared_storage_channel_sample_rate")
        public float sharedStorageChannelSampleRate = 0f;

        @SerializedName("is_get_new_geo_location")
        public boolean isGetNewGeoLocation = true;

        @SerializedName("get_interval_below_api24")
        public int getIntervalBelowApi24 = 12;

        @SerializedName("get_interval_above_api25")
        public int getIntervalAboveApi25 = 2;

        @SerializedName("location_config")
        public LocationConfig locationConfig = new LocationConfig();

        @SerializedName("enableBusinessCodeApp")
        public List<String> enableBusinessCodeApp = Collections.singletonList("com.sjst.xgfe.android.kmall");

        @SerializedName("switch_old_choose_media")
        public boolean switchOldChooseMedia = false;

        @SerializedName("is_remove_location_mock")
        public boolean isRemoveLocationMock = true;

        @SerializedName("openLinkExtraConfig")
        public OpenLinkExtraConfig openLinkExtraConfig = new OpenLinkExtraConfig();

        @SerializedName("support_knb_image_info")
        public boolean supportKnbImageInfo = true;

        /**
         * Has no SerializedName, so Gson matches the JSON key by the field name
         * enableSchemeDispatch itself.
         */
        public List<String> enableSchemeDispatch = Collections.singletonList("msc_7122f6e193de47c1");

        @SerializedName("default_use_new_screen_height")
        public boolean defaultUseNewScreenHeight = false;

        @SerializedName("handle_knb_data_bundles")
        public List<String> handleKNBDataBundles;

        @SerializedName("media_config")
        public MediaConfig mediaConfig = new MediaConfig();

        @SerializedName("noCommonParamKeyReportSampleRate")
        public float noCommonParamKeyReportSampleRate = 0.001f;

        @SerializedName("apiCallTagExpiredTime")
        public long apiCallTagExpiredTime = 3000;

        @SerializedName("phone_device_list")
        public List<String> phoneDeviceList;

        @SerializedName("enableSystemOpt")
        public boolean enableSystemOpt = false;

        @SerializedName("enablePerfOpt")
        public boolean enablePerfOpt = false;

        @SerializedName("enableNetInnerData")
        public boolean enableNetInnerData = false;

        @SerializedName("fontProviderAnr")
        public boolean fontProviderAnr = false;

        @SerializedName("cameraConfig")
        public CameraConfig cameraConfig = new CameraConfig();

        @SerializedName("disableGlobalScreenCapture")
        public boolean disableGlobalScreenCapture = true;

        /**
         * Returns true only for an exact, case-sensitive match in the payload's list, and logs the
         * hit; a null list, which is the default, blocks nothing.
         */
        public boolean isBlackListEvents(String apiName) {
            if (blackListEvents != null && blackListEvents.contains(apiName)) {
                ApiLog.loganLogic("blackListEvents contain " + apiName);
                return true;
            }
            return false;
        }
    }

    /**
     * Grants the new location path when locationGraySwitch is on or when the bundle is
     * whitelisted.
     */
    public static class LocationConfig {
        @SerializedName("location_gray_whitelist")
        public List<String> locationGrayWhitelist;

        @SerializedName("location_gray_switch")
        public boolean locationGraySwitch = false;

        /**
         * A null whitelist or a null id yields false rather than an exception.
         */
        public boolean isInWhitelist(String bundleId) {
            if (locationGrayWhitelist != null && bundleId != null) {
                return locationGrayWhitelist.contains(bundleId);
            }
            return false;
        }

        public boolean canUseNewLocation(String bundleId) {
            return locationGraySwitch || isInWhitelist(bundleId);
        }
    }

    public static class MediaConfig {
        @SerializedName("media_gray_whitelist")
        public Map<String, List<String>> mediaGrayWhitelist;

        @SerializedName("media_gray_switch")
        public boolean mediaGraySwitch = false;

        /**
         * Whitelists are keyed by type: with {"video": ["b1"]}, ("b1", "video") is true, while
         * ("b1", "image"), an empty id or an empty type all give false.
         */
        public boolean isInWhitelist(String bundleId, String type) {
            if (mediaGrayWhitelist == null || TextUtils.isEmpty(bundleId) || TextUtils.isEmpty(type)) {
                return false;
            }
            List<String> whiteList = mediaGrayWhitelist.get(type);
            if (whiteList != null && !whiteList.isEmpty()) {
                return whiteList.contains(bundleId);
            }
            return false;
        }

        /**
         * The global switch overrides the per-type whitelist.
         */
        public boolean canUseNewMedia(String bundleId, String type) {
            return mediaGraySwitch || isInWhitelist(bundleId, type);
        }
    }

    /**
     * Returns the live bean; a caller holding it keeps reading that instance even after a later
     * update swaps in a new one.
     */
    public static MsiHornConfigBean getHornConfig() {
        return msiHornConfigBean;
    }

    public static class OpenLinkExtraConfig {
        @SerializedName("packageNameWhitelist")
        public String packageNameWhitelist = "com.sankuai.meituan.takeoutnew";

        @SerializedName("openLinkExtraWhitelist")
        public List<String> openLinkExtraWhitelist = Collections.singletonList("msc_7122f6e193de47c1");

        /**
         * Every check must pass: the package must equal packageNameWhitelist exactly and the
         * scheme must be in openLinkExtraWhitelist. Any empty argument or empty list returns
         * false.
         */
        public boolean isInWhitelist(String packageName, String scheme) {
            return !TextUtils.isEmpty(packageName) &&
                    !TextUtils.isEmpty(scheme) &&
                    !TextUtils.isEmpty(packageNameWhitelist) &&
                    openLinkExtraWhitelist != null && !openLinkExtraWhitelist.isEmpty() &&
                    TextUtils.equals(packageName, packageNameWhitelist) &&
                    openLinkExtraWhitelist.contains(scheme);
        }
    }

    /**
     * Every delivery's raw payload is logged, but only successful ones reach updateMsiHornConfig.
     */
    public static void registerHorn() {
        Horn.register(HORN_MSI_NAME, new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                ApiLog.loganLogic("msi_config_android onChanged result=" + result);
                if (success) {
                    updateMsiHornConfig(result);
                }
            }
        });
    }

    /**
     * Reads the current bean once and delegates to LocationConfig.canUseNewLocation.
     */
    public static boolean useNewLocationSdk(String id) {
        return msiHornConfigBean.locationConfig.canUseNewLocation(id);
    }

    public static boolean useNewMediaSdk(String id, String type) {
        return msiHornConfigBean.mediaConfig.canUseNewMedia(id, type);
    }

    /**
     * Only canSwitchEdfu reads this class. Its list defaults to empty, so canSwitchEdfu returns
     * false until a payload enables the switch or lists the bundle.
     */
    private static class CameraConfig {
        @SerializedName("switchEdfu")
        public boolean switchEdfu = false;
        @SerializedName("switchEdfuBundleList")
        public List<String> switchEdfuBundleList = new ArrayList<>();
    }
}
