/*
 * Supplies the login page's promotional image URL through MopCallback. getMop first shows the URL
 * cached in CIP storage from an earlier run, or reports failure. It then requests the resource for
 * the hook's key, sending user id, city id, uuid and keywords. On a valid response,
 * successCallBacks extracts the module list from resourcesMap and takes the first entry's image
 * URL. It reports that URL to the funnel and the monitor, then loads and caches it only if it
 * differs from the cached one. Any missing piece ends in getNullResource. setMopCallback must be
 * called before getMop, because every path invokes the callback with no null check. So one getMop
 * can produce a cached loadImage followed by a failed or a second loadImage.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.MopApi;
import com.meituan.passport.api.MopApiFactory;
import com.meituan.passport.exception.skyeyemonitor.module.MopOperatorMonitor;
import com.meituan.passport.outer.OuterFragmentStrategy;
import com.meituan.passport.plugins.PassportMopHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PassportUUIDUtils;
import com.meituan.passport.pojo.Mop;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PassportMopHelper {

    private static final String PASSPOERT_MOP_IMAGE_KEY = "passpoert_mop_image_key";

    private Context context;

    private final CIPStorageCenter cipStorageCenter;

    /**
     * Read once in the constructor and final, so the setString in successCallBacks affects only
     * instances built later; this instance keeps comparing against the old value.
     */
    private final String imageURL;

    private MopCallback mopCallback;

    public interface MopCallback {
        void loadImage(final String url);

        void failed();

    }

    public PassportMopHelper(Context context) {
        this.context = context;
        this.cipStorageCenter = CIPStorageCenter.instance(context, "homepage_passport", 2);
        this.imageURL = this.cipStorageCenter.getString(PASSPOERT_MOP_IMAGE_KEY, "");
    }

    /**
     * Handles a response that lacks a usable image. It notifies failure, records a funnel failure
     * with an empty resource id, and reports code 1 to the monitor.
     */
    private void getNullResource() {
        mopCallback.failed();
        LoginFunnelManager.getInstance().loadUrl(this.context, "失败", "");
        reportNormal(1, "玲珑资源未返回");
    }

    private Map<String, Object> getQueryMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", String.valueOf(UserCenter.getInstance(ContextSingleton.getContext()).getUserId()));
        map.put("ci", String.valueOf(PassportPlugins.getInstance().getLocationHook().getCityId()));
        map.put("uuid", PassportUUIDUtils.getInstance().getUUID());
        map.put("keywords", OuterFragmentStrategy.getInstance().getKeywords());
        return map;
    }

    /**
     * Called only from onFailure, with code 2. A null throwable gives an empty message.
     */
    private void reportError(int code, Throwable e) {
        String message = "";
        if (e != null) {
            message = e.getMessage();
        }

        HashMap<String, Object> hashObject = new HashMap<>();
        hashObject.put("code", code);
        hashObject.put("message", message);
        MopOperatorMonitor.getMopFailed(hashObject);
    }

    /**
     * Codes passed in here: 0 when a fetched URL is shown, 1 when no resource came back, 2 when
     * the cached URL is shown.
     */
    private void reportNormal(int code, String message) {
        HashMap<String, Object> hashObject = new HashMap<>();
        hashObject.put("code", code);
        hashObject.put("message", message);
        MopOperatorMonitor.getMopSuccess(hashObject);
    }

    public void setMopCallback(MopCallback mopCallback) {
        this.mopCallback = mopCallback;
    }

    private void successCallBacks(Mop mopBean) {
        PassportMopHook passportMopHook = PassportPlugins.getInstance().getPassportMopHook();
        // Returns without calling the callback at all, unlike every other path. getMop has already
        // returned if the hook was null, so this is reached only if the hook is removed in
        // between.
        if (passportMopHook == null) {
            return;
        }

        // Gson turns untyped JSON objects into LinkedTreeMap, so this checks the raw shape. The
        // list is then written back to JSON and parsed again as MopModuleContent through the
        // TypeToken.
        if (mopBean.resourcesMap instanceof LinkedTreeMap) {
            LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) mopBean.resourcesMap;
            Object obj = dataMap.get(passportMopHook.getMopModuleKey());

            if (obj instanceof ArrayList && ((ArrayList) obj).size() > 0) {
                ArrayList<Object> arrayList = (ArrayList<Object>) obj;
                Gson gson = new Gson();
                List<Mop.MopModuleContent> mopModuleContentList = null;
                try {
                    mopModuleContentList = gson.fromJson(gson.toJson(arrayList), new TypeToken<ArrayList<Mop.MopModuleContent>>() {
                    }.getType());
                } catch (Exception e) {
                    // A parse failure leaves the list null, which falls through to
                    // getNullResource.
                    LoganManager.w("PassportMopHelper.successCallBacks", "mopModuleContentList is null", "Exception = " + e);
                }

                if (!CollectionUtil.isEmpty(mopModuleContentList)) {
                    // Only the first module entry is used; later entries are ignored.
                    Mop.MopModuleContent mopModuleContent = mopModuleContentList.get(0);
                    if (mopModuleContent != null) {
                        if (mopModuleContent.materialMap != null && !TextUtils.isEmpty(mopModuleContent.materialMap.imgUrl)) {
                            String url = mopModuleContent.materialMap.imgUrl;
                            String resourceId = mopModuleContent.resourceId;
                            LoginFunnelManager.getInstance().loadUrl(this.context, "成功", resourceId);
                            reportNormal(0, "正常展示URL");

                            //如果两次URL是相同的，不需要重复加载图片
                            if (TextUtils.equals(this.imageURL, url)) {
                                return;
                            }
                            // The callback fires before the URL is stored, and the stored value is
                            // read again only by a newly constructed helper.
                            mopCallback.loadImage(url);
                            this.cipStorageCenter.setString(PASSPOERT_MOP_IMAGE_KEY, url);
                            return;
                        }
                    }
                }
            }
        }

        getNullResource();
    }

    /**
     * With no cached URL, failed is reported right away, before the network request is even made.
     */
    private void tryLoadCacheImage() {
        if (!TextUtils.isEmpty(this.imageURL)) {
            mopCallback.loadImage(this.imageURL);

        } else {
            mopCallback.failed();
        }
    }

    public void getMop() {
        tryLoadCacheImage();
        if (!TextUtils.isEmpty(this.imageURL)) {
            reportNormal(2, "展示缓存URL");
        }

        PassportMopHook passportMopHook = PassportPlugins.getInstance().getPassportMopHook();
        // Also skips the request when the default picture should be shown; failed is sent even if
        // a cached image was just loaded.
        if (passportMopHook == null || OuterFragmentStrategy.getInstance().shouldShowDefaultPicture()) {
            mopCallback.failed();
            return;
        }

        String mopKey = passportMopHook.getMopKey();
        MopApiFactory.getInstance().create().getMop(mopKey, getQueryMap()).enqueue(new Callback<Mop>() {
            @Override
            public void onResponse(Call<Mop> call, Response<Mop> response) {
                // Unlike onFailure, an unsuccessful or empty response logs no funnel event and
                // reports nothing to the monitor.
                boolean dataValid = (response != null && response.isSuccessful() && response.body() != null);
                if (!dataValid) {
                    mopCallback.failed();
                    return;
                }

                Mop mopBean = response.body();
                successCallBacks(mopBean);
            }

            @Override
            public void onFailure(Call<Mop> call, Throwable e) {
                LoginFunnelManager.getInstance().loadUrl(PassportMopHelper.this.context, "失败", "");
                mopCallback.failed();
                Utils.reportExceptionByLogan(getClass(), e);
                reportError(2, e);
            }
        });
    }
}
