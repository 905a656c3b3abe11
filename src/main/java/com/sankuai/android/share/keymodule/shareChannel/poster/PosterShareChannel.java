/*
 * Saves the share image or a generated poster to the device album as the poster share channel.
 * share creates a monitor and asks the privacy SDK for storage-write permission.
 * PosterPermissionResultHandler passes the answer to handlePermissionResult, and a grant or the
 * dialog's open button leads to savePoster. savePoster either stores the bean's image directly or
 * builds a PosterConfig and draws and saves the poster asynchronously through PosterShareHelper.
 * Save outcomes are reported to the ShareCallback, the shareResponse monitor and statistics
 * events.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.meituan.android.base.share.SharePageUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.common.util.PosterImageBuilder;
import com.sankuai.android.share.common.util.PosterShareHelper;
import com.sankuai.android.share.common.util.DensityUtil;
import com.sankuai.android.share.ToastUtils;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.MonitorFactory;
import com.sankuai.android.share.monitor.MonitorReporter;
import com.sankuai.android.share.monitor.ShareResponseMonitor;
import com.sankuai.android.share.util.ShareEventTracker;
import com.sankuai.android.share.util.PermissionUtils;

import java.util.HashMap;

public final class PosterShareChannel extends BaseShareChannel {
    /**
     * Replaced on every call to share(), so callbacks still pending from an earlier share report to
     * the newest monitor.
     */
    ShareResponseMonitor shareResponse;

    /**
     * Needs an Activity context and a non-null bean; any other input is reported as a data failure
     * without asking for permission.
     */
    @Override
    public final void share(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean, ShareCallback shareCallback) {
        this.shareResponse = MonitorFactory.getInstance().createMonitor("share_poster_response", shareChannel, shareBaseBean);
        if ((context instanceof Activity) && shareBaseBean != null) {
            Activity activity = (Activity) context;
            IPermissionGuard createPermissionGuard = Privacy.createPermissionGuard();
            // A null guard stops the share after reporting, and the ShareCallback is not invoked
            // on this path.
            if (createPermissionGuard == null) {
                ShareEventTracker.reportShareFailed(context, shareChannel, shareBaseBean, ShareErrorCode.FailedApplyPrvicyAPI);
                MonitorReporter.reportError(this.shareResponse, 8, "请求隐私SDK API返回失败");
                return;
            }
            // The handler carries every argument because the permission result arrives later,
            // after share has returned.
            createPermissionGuard.requestPermission(activity, "Storage.write", "pt-0000000000000000", new PosterPermissionResultHandler(this, shareBaseBean, context, shareChannel, shareCallback, activity));
            return;
        }
        // Reached when the context is not an Activity or the bean is null.
        ShareEventTracker.reportShareFailed(context, shareChannel, shareBaseBean, ShareErrorCode.Data);
        MonitorReporter.reportInvalidData(this.shareResponse);
    }

    /**
     * Static, and invoked from the shareAsync task in savePoster with the channel passed in. It
     * draws the poster from posterConfig, and whether the album save succeeds decides which
     * callback, monitor report and statistics result follow.
     */
    public static void generateAndSavePoster(PosterShareChannel posterShareChannel, Context context, PosterConfig posterConfig, ShareBaseBean shareBaseBean, ShareChannel shareChannel, Activity activity, ShareCallback shareCallback) {
        PosterImageBuilder posterImageBuilder = new PosterImageBuilder();
        posterImageBuilder.setContext(context);
        posterImageBuilder.setPosterBitmap(posterConfig.getPosterBitmap(), posterConfig);
        boolean posterOption = shareBaseBean.isPosterOption();
        PermissionUtils.getShareId(context, shareChannel, shareBaseBean);
        posterImageBuilder.drawPoster(posterConfig, posterOption);
        // The activity is used to write the bitmap, and a false return covers any failure to save
        // it.
        if (DensityUtil.saveBitmapToAlbum(activity, posterImageBuilder.getResult())) {
            ShareResultDispatcher.handleShareSuccess(shareChannel, shareCallback);
            MonitorReporter.reportSuccess(posterShareChannel.shareResponse);
            posterShareChannel.reportPosterStatistics(context, shareBaseBean, "success");
            return;
        }
        ShareResultDispatcher.handleShareFailed(shareChannel, shareCallback, ShareErrorCode.ErrorFailedSavePoster);
        MonitorReporter.reportError(posterShareChannel.shareResponse, 10, "生成渠道、保存图片失败");
        posterShareChannel.reportPosterStatistics(context, shareBaseBean, "fail");
    }

    /**
     * Any positive i counts as granted, while zero or a negative value shows the explanation
     * dialog. For example, 1 saves at once, and 0 or -1 asks the user first.
     */
    public static void handlePermissionResult(PosterShareChannel posterShareChannel, ShareBaseBean shareBaseBean, Context context, ShareChannel shareChannel, ShareCallback shareCallback, Activity activity, int i) {
        if (i > 0) {
            posterShareChannel.savePoster(shareBaseBean, context, shareChannel, shareCallback, activity);
        } else {
            PermissionDialogFragment.showPermissionDialog(activity.getFragmentManager(), new PosterPermissionDialogCallback(posterShareChannel, shareBaseBean, context, shareChannel, shareCallback, activity));
        }
    }

    /**
     * Called once permission is granted, either directly or from the dialog's open button.
     */
    final void savePoster(final ShareBaseBean shareBaseBean, final Context context, final ShareChannel shareChannel, final ShareCallback shareCallback, final Activity activity) {
        // Save the bean's image as it is; otherwise draw a poster first
        if (shareBaseBean.isSaveImageOnly()) {
            // The image URL is saved as is, and a toast tells the user the outcome in addition to
            // the callback.
            if (DensityUtil.saveImageToAlbum(context, shareBaseBean.getImageUrl())) {
                ShareResultDispatcher.handleShareSuccess(shareChannel, shareCallback);
                MonitorReporter.reportSuccess(this.shareResponse);
                ToastUtils.showToast(context, "保存成功");
                reportPosterStatistics(context, shareBaseBean, "success");
            } else {
                ShareResultDispatcher.handleShareFailed(shareChannel, shareCallback, ShareErrorCode.ErrorFailedSavePoster);
                MonitorReporter.reportError(this.shareResponse, 10, "生成渠道、保存图片失败");
                ToastUtils.showToast(context, "保存失败");
                reportPosterStatistics(context, shareBaseBean, "fail");
            }
        } else {
            // A missing config is replaced with an empty one, so buildPosterConfig always receives
            // a bean with a config set.
            if (shareBaseBean.getPosterConfig() == null) {
                shareBaseBean.setPosterConfig(new PosterConfig());
            }
            final PosterConfig posterConfig = PosterImageBuilder.buildPosterConfig(shareBaseBean);
            // When no config can be built, the method returns without a callback and before the
            // share action is tracked.
            if (posterConfig == null) {
                return;
            }
            // Drawing and saving run in the async task, so the result callback arrives after
            // savePoster has returned.
            PosterShareHelper.shareAsync(context, shareBaseBean, () -> PosterShareChannel.generateAndSavePoster(PosterShareChannel.this, context, posterConfig, shareBaseBean, shareChannel, activity, shareCallback));
        }
        // Runs after the direct save, or right after the poster task is scheduled, so the action
        // is tracked before the poster result is known.
        ShareEventTracker.reportShareAction(context, shareChannel, shareBaseBean);
    }

    /**
     * Sends one poster event carrying result, but only when result is non-empty and Statistics is
     * initialized. A null bean makes every bean-derived field an empty string.
     */
    private void reportPosterStatistics(Context context, ShareBaseBean shareBaseBean, String result) {
        if (!TextUtils.isEmpty(result) && Statistics.isInitialized()) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "poster");
            hashMap.put("title_name", "生成图片");
            hashMap.put("result", result);
            String defaultValue = "";
            if (shareBaseBean != null) {
                if (TextUtils.isEmpty(shareBaseBean.getBgName())) {
                    // The result parameter is reused to hold bg_name; its own value is already in
                    // the map. For example, an empty bgName gives bg_name "", and "red" gives
                    // "red".
                    result = defaultValue;
                } else {
                    result = shareBaseBean.getBgName();
                }
                hashMap.put("bg_name", result);
                hashMap.put("bu_name", PermissionUtils.getBuName(shareBaseBean));
                hashMap.put("cid", PermissionUtils.getCid(shareBaseBean));
                hashMap.put("type", "图片");
            } else {
                hashMap.put("bg_name", defaultValue);
                hashMap.put("bu_name", defaultValue);
                hashMap.put("cid", defaultValue);
                hashMap.put("type", defaultValue);
            }
            hashMap.put("main_title", shareBaseBean != null ? shareBaseBean.getMainTitle() : defaultValue);
            hashMap.put("sub_title", shareBaseBean != null ? shareBaseBean.getSubTitle() : defaultValue);
            hashMap.put("image_url", shareBaseBean != null ? shareBaseBean.getImageUrl() : defaultValue);
            hashMap.put("wxapp", defaultValue);
            hashMap.put("pagenm", SharePageUtils.getPageName());
            // sort is always -999, and the same value is used for trace when getTrace returns null
            // and for qrcode_url every time.
            hashMap.put("sort", "-999");
            // share_id and sort_type are computed for the POSTER channel, not for the channel that
            // started the share.
            ShareChannel shareChannel = ShareChannel.POSTER;
            hashMap.put("share_id", PermissionUtils.getShareId(context, shareChannel, shareBaseBean));
            if (shareBaseBean != null) {
                // appshare is the bean's mtShareId, or an empty string when there is no bean.
                defaultValue = shareBaseBean.getMtShareId();
            }
            hashMap.put("appshare", defaultValue);
            Object trace = PermissionUtils.getTrace(shareBaseBean);
            if (trace == null) {
                trace = "-999";
            }
            hashMap.put("trace", trace);
            hashMap.put("sort_type", PermissionUtils.getSortType(shareBaseBean, shareChannel));
            PermissionUtils.getQrCodeUrl(shareBaseBean);
            hashMap.put("qrcode_url", "-999");
            ShareEventTracker.reportEvent(context, hashMap);
        }
    }
}
