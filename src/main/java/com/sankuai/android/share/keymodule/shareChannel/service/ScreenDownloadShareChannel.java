/*
 * Saves a share's image to device storage after a storage permission request. share checks the
 * input, creates a monitor record in a field and asks for permission. PermissionResultCallback
 * routes the answer to onPermissionResult, which either saves directly or shows a dialog whose
 * ScreenshotPermissionCallback can save later. downloadAndSave fetches and stores the image on a
 * background pool and passes the result through a main-thread executor to handleSaveResult, which
 * dispatches, monitors, toasts and records statistics. share must run first, because the later
 * steps read the record it sets.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.meituan.android.base.share.SharePageUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.common.util.DensityUtil;
import com.sankuai.android.share.common.util.PosterShareHelper;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.MonitorFactory;
import com.sankuai.android.share.monitor.MonitorReporter;
import com.sankuai.android.share.monitor.ScreenDownloadRecord;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareEventTracker;
import com.sankuai.android.share.ToastUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class ScreenDownloadShareChannel extends BaseShareChannel {
    /**
     * Shared by all instances; a cached pool gives each save a worker thread without a fixed
     * limit.
     */
    private static final ExecutorService downloadExecutor = Jarvis.newCachedThreadPool("share-screen-download");
    private static final PosterShareHelper.MainThreadExecutor saveExecutor = new PosterShareHelper.MainThreadExecutor();
    /**
     * Set by share and read by handleSaveResult and ScreenshotPermissionCallback.close, so those
     * must run only after share on this instance.
     */
    ScreenDownloadRecord record;

    /**
     * Static entry point used from the main-thread executor; owner supplies the record and the
     * statistics reporter. A failure carries error code ErrorFailedSavePoster and monitor code 10.
     */
    public static void handleSaveResult(ScreenDownloadShareChannel owner, boolean success, ShareChannel channel, ShareCallback callback, Context context, ShareBaseBean bean) {
        if (success) {
            ShareResultDispatcher.handleShareSuccess(channel, callback);
            MonitorReporter.reportSuccess(owner.record);
            ToastUtils.showTextToast(context, "保存成功");
            owner.reportSaveStatistics(context, bean, "success");
            return;
        }
        ShareResultDispatcher.handleShareFailed(channel, callback, ShareErrorCode.ErrorFailedSavePoster);
        MonitorReporter.reportFailure(owner.record, 10, "生成渠道、保存图片失败");
        ToastUtils.showTextToast(context, "保存失败");
        owner.reportSaveStatistics(context, bean, "fail");
    }

    public static void onPermissionResult(ScreenDownloadShareChannel owner, ShareBaseBean bean, Context context, ShareChannel channel, ShareCallback callback, Activity activity, int permissionType) {
        // Any positive type counts as granted; zero or a negative value falls through to the
        // explanatory dialog, which needs the activity's fragment manager.
        if (permissionType > 0) {
            owner.downloadAndSave(bean, context, channel, callback);
        } else {
            PermissionDialogFragment.showPermissionDialog(activity.getFragmentManager(), new ScreenshotPermissionCallback(owner, bean, context, channel, callback, activity));
        }
    }

    final void downloadAndSave(final ShareBaseBean bean, final Context context, final ShareChannel channel, final ShareCallback callback) {
        // An empty image URL fails at once on the calling thread without touching either executor.
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            // Save the image in the background, then report the result on the main thread.
            downloadExecutor.execute(() -> {
                boolean result = DensityUtil.saveImage(context, bean.getImageUrl());
                saveExecutor.execute(() -> {
                    // Success tracking runs here rather than in handleSaveResult, so only real
                    // saves are tracked as share successes. A failed save is recorded only through
                    // the statistics event.
                    if (result) {
                        ShareEventTracker.trackSuccess(context, channel, bean);
                    }
                    handleSaveResult(this, result, channel, callback, context, bean);
                });
            });
        } else {
            handleSaveResult(this, false, channel, callback, context, bean);
        }
    }

    /**
     * Builds one statistics event for a save, skipped when result is empty or statistics are not
     * initialized. A null bean yields empty strings for every bean-derived field.
     */
    private void reportSaveStatistics(Context context, ShareBaseBean bean, String result) {
        if (!TextUtils.isEmpty(result) && Statistics.isInitialized()) {
            HashMap map = new HashMap<>();
            map.put("title", "save");
            map.put("title_name", "保存图片");
            map.put("result", result);
            if (bean != null) {
                map.put("bg_name", TextUtils.isEmpty(bean.getBgName()) ? "" : bean.getBgName());
                map.put("bu_name", PermissionUtils.getBuName(bean));
                map.put("cid", PermissionUtils.getCid(bean));
                map.put("type", "图片");
            } else {
                map.put("bg_name", "");
                map.put("bu_name", "");
                map.put("cid", "");
                map.put("type", "");
            }
            map.put("main_title", bean != null ? bean.getTitle() : "");
            map.put("sub_title", bean != null ? bean.getSubTitle() : "");
            map.put("image_url", bean != null ? bean.getImageUrl() : "");
            map.put("wxapp", "");
            map.put("pagenm", SharePageUtils.getPageName());
            map.put("sort", "-999");
            ShareChannel channel = ShareChannel.SCREENSHOT_DOWNLOAD;
            map.put("share_id", PermissionUtils.getShareId(context, channel, bean));
            map.put("appshare", bean != null ? bean.getAppShare() : "");
            Object trace = PermissionUtils.getTrace(bean);
            // A missing trace is sent as "-999", the same marker used for sort and qrcode_url.
            map.put("trace", trace == null ? "-999" : trace);
            map.put("sort_type", PermissionUtils.getSortType(bean, channel));
            PermissionUtils.getQrcodeUrl(bean);
            map.put("qrcode_url", "-999");
            ShareEventTracker.trackEvent(context, map);
        }
    }

    @Override
    public final void share(Context context, ShareChannel channel, ShareBaseBean bean, ShareCallback callback) {
        this.record = (ScreenDownloadRecord) MonitorFactory.getInstance().createRecord("share_screen_download_response", channel, bean);
        // The permission request and its fallback dialog need an Activity, so any other context,
        // including null, fails as a data error before any permission is asked.
        if (!(context instanceof Activity) || bean == null) {
            ShareEventTracker.trackFailure(context, channel, bean, ShareErrorCode.Data);
            ShareResultDispatcher.handleShareFailed(channel, callback, ShareErrorCode.Data);
            MonitorReporter.reportEnd(this.record);
            return;
        }
        Activity activity = (Activity) context;
        IPermissionGuard privacyClient = Privacy.createPermissionGuard();
        // Without a permission guard the request cannot be made; this is reported with monitor
        // code 8 and no toast.
        if (privacyClient == null) {
            ShareEventTracker.trackFailure(context, channel, bean, ShareErrorCode.FailedApplyPrvicyAPI);
            ShareResultDispatcher.handleShareFailed(channel, callback, ShareErrorCode.FailedApplyPrvicyAPI);
            MonitorReporter.reportFailure(this.record, 8, "请求隐私SDK API返回失败");
            return;
        }
        privacyClient.requestPermission(activity, "Storage.write", "YOUR_STORAGE_PRIVACY_TOKEN", new PermissionResultCallback(this, bean, context, channel, callback, activity));
    }
}
