/*
 * Implements the share API: mtShare dispatches on param.type to a routine that turns MTShareParam
 * into a ShareBaseBean and then either shares to one channel straight away (ShareUtils.share or
 * ShareAction) or opens the share panel activity through an intent. Each panel launch first
 * registers a MsiShareChannelListenerV3 in ShareActivity.ListenerRegistry under this instance's
 * hashCode string, and the same string travels in the intent as "listenercode", which is how the
 * panel's result reaches the caller's callback. The instance field useLocalImage is cleared at the
 * start of each mtShare call, set by shareImage for local files and copied into beans later in the
 * same call, so calls on one instance should not overlap. Validation failures are reported through
 * the MsiCustomContext's onError, while share outcomes go through the ICustomCallback.
 * updateShareInfo separately forwards serialized session info to ShareUtils.
 */
package com.meituan.msi.addapter.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonElement;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ToastUtils;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareResultCallback;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareUtils;
import com.sankuai.android.share.action.ShareAction;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.List;

public class IMTShare implements IShare, IUpdateShareInfo {

    /**
     * Error codes wrapped by MSIError.getGeneralError or getIgnoreError when a request is
     * rejected; the 20000-range codes used below come from this class's own parameter checks, and
     * UNINSTALLED is raised through getIgnoreError when the QQ or QZone target is not supported.
     */
    public static final int SHARE_FAILED = 20001;
    public static final int FILE_IS_NULL = 20003;
    public static final int DATA = 20014;
    public static final int FAILED_TO_GET_FILEPROVIDER = 20012;
    public static final int PATH_IS_EMPTY = 20029;
    public static final int NO_APPLY_ID = 20029;
    public static final int PARAM_URL_MUST_NOT_BE_NULL = 20030;
    public static final int PARAM_TITLE_MUST_NOT_BE_NULL = 20031;
    public static final int PARAM_CHANNEL_MUST_NOT_BE_NULL = 20031;
    public static final int PASSWORDSHARE_ONLY_SUPPORTED_WXFRIEND_CHANNEL = 20011;
    public static final int CREATE_PASSWORD_FAILED = 20010;
    public static final int PASSWORD_IS_EMPTY = 20010;
    public static final int NOT_SUPPORT_MOVIE_TEMPLATE = 20025;
    public static final int ERRORFAILEDSAVEPOSTER = 20023;
    public static final int CANCELLED = 10017;
    public static final int UNKNOWN = 10013;
    public static final int FAILEDAWAKEAPP = 10018;
    public static final int FAILEDSHARED = 10019;
    public static final int FAILEDAPPLYPERMISSION = 10020;
    public static final int FAILEDAPPLYPRVICYAPI = 10021;
    public static final int ERRORFAILEDSYSTEM = 10022;
    public static final int UNINSTALLED = 10015;
    public static final int ERRORFAILEDDISABLEDCHANNEL = 10024;
    public static final int NOTSUPPORTAPI = 10016;
    /**
     * Values of param.type matched by mtShare's switch; 4 has no constant, so such a request falls
     * to the default branch and neither the callback nor onError is called.
     */
    private static final int SHARE_TYPE_MINI_PROGRAM = 1;// 小程序分享

    private static final int SHARE_TYPE_COPY = 8;// 复制通道分享
    private static final int SHARE_TYPE_MULTI = 9;// 多通道多格式分享
    private static final int SHARE_TYPE_H5_MINI_PROGRAM = 6;  // h5 小程序分享

    private static final int SHARE_TYPE_H5 = 0;// h5 分享
    private static final int SHARE_TYPE_IMAGE = 2;// 图片分享
    private static final int SHARE_TYPE_PASSWORD = 3;// 密令分享

    private static final int SHARE_TYPE_TEXT = 5;// 文本分享
    private static final int SHARE_TYPE_POSTER = 7;  // 海报分享
    static final String INNER_ARG_KEY_TASK_ID = "taskId";
    static final String INNER_SHARE_EVENT_TASK_ID = "shareEventTaskId";
    /**
     * Written by shareActivityAddListenerObject with System.identityHashCode of the latest panel
     * callback; being static, it is shared by every instance in the process.
     */
    static int currentCallbackHashCode = 0;  // 记录一下当前正在弹出分享蒙版的hashCode
    /**
     * Channel names accepted in param.channel and param.channels; getShareChannelFromString turns
     * them into panel mask bits and getShareTypeFromChannel into ShareChannel values, and only the
     * latter knows WXFriend.
     */
    private static final String CHANNEL_WX_TIMELINE = "WXTimeline";
    private static final String CHANNEL_QZONE = "QQZone";
    private static final String CHANNEL_QQ = "QQ";
    private static final String CHANNEL_WX_FRIEND = "WXFriend";
    private static final String CHANNEL_WX_SESSION = "WXSceneSession";
    private static final String CHANNEL_COPY = "Copy";
    private static final String CHANNEL_MORE = "More";
    /**
     * Reset to false by mtShare and set to true by shareImage once a local path has been resolved;
     * the bean builders copy it into ShareBaseBean.setUseLocalImage.
     */
    boolean useLocalImage = false;

    /**
     * Sends an image-only bean (empty title and content, no url) to one fixed channel through
     * ShareAction built on the application context; the outcome arrives at MTShareListenerPlus.
     */
    public void shareDirectly(MsiCustomContext context, MTShareParam param, ICustomCallback callback, ShareChannel shareChannel) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setUseLocalImage(useLocalImage);
        shareBaseBean.setImageUrl(param.imageUrl);

        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }

        // The global application context is used here rather than the page activity, unlike
        // shareQQAction.
        ShareAction shareAction = new ShareAction(ApiPortalGlobalEnv.getContext(), shareChannel);
        shareAction.share(shareBaseBean, new MTShareListenerPlus(callback, param, context));
    }

    /**
     * Before sharing, checkQQSupport confirms the QQ or QZone target is supported; when it is not,
     * the error has already been reported, so returning here leaves the callback uncalled.
     */
    public void shareQQAction(MsiCustomContext context, MTShareParam param, ICustomCallback callback, ShareChannel shareChannel) {
        if (!checkQQSupport(context, shareChannel)) {
            return;
        }

        // 默认为图片分享
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        // Image share by default: sharePic is forced true, and the channel is stored on the bean
        // as well as passed to ShareUtils.share with the activity.
        shareBaseBean.setUseLocalImage(useLocalImage);
        shareBaseBean.setSharePic(true);
        shareBaseBean.setImageUrl(param.imageUrl);

        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }

        shareBaseBean.setShareChannel(shareChannel);

        ShareUtils.share(context.getActivity(), shareChannel, shareBaseBean, new MTShareListenerPlus(callback, param, context));
    }

    /**
     * shareType must be non-null because equals is called on it; callers only pass values already
     * checked for null.
     */
    private boolean isQQChannel(ShareChannel shareType) {
        return shareType.equals(ShareChannel.QQ) || shareType.equals(ShareChannel.QZONE);
    }

    /**
     * Shares a bean the caller has already built (text, H5 or password paths) to QQ or QZone, with
     * the same support check and activity context as shareQQAction.
     */
    public void shareQQActionWithChannels(MsiCustomContext context, MTShareParam param, ShareBaseBean shareBaseBean, ICustomCallback callback, ShareChannel shareChannel) {
        if (!checkQQSupport(context, shareChannel)) {
            return;
        }
        shareBaseBean.setShareChannel(shareChannel);
        ShareUtils.share(context.getActivity(), shareChannel, shareBaseBean, new MTShareListenerPlus(callback, param, context));
    }

    /**
     * Used when an image share names no channel: it opens the panel with an image bean and copies
     * title, content and url only when non-empty, so empty values keep the constructor's defaults.
     */
    public void shareWithoutChanel(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setUseLocalImage(useLocalImage);
        shareBaseBean.setImageUrl(param.imageUrl);
        shareBaseBean.setSharePic(true);
        if (!TextUtils.isEmpty(param.content)) {
            shareBaseBean.setContent(param.content);
        }
        if (!TextUtils.isEmpty(param.title)) {
            shareBaseBean.setTitle(param.title);
        }
        if (!TextUtils.isEmpty(param.url)) {
            shareBaseBean.setUrl(param.url);
        }
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        startSharePanel(context, callback, shareBaseBean);
    }

    /**
     * 构建通用的ShareBaseBean
     */
    private ShareBaseBean buildGeneralShareBaseBean(MTShareParam param, boolean sharePic) {
        // Bean carrying title, content, url, cid, image, timeline title and button text; sharePic
        // tells the library whether to send the picture, and text and H5 callers pass false while
        // image callers pass true.
        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content, param.url);
        shareBaseBean.setCid(param.cid);
        shareBaseBean.setImageUrl(param.imageUrl);
        shareBaseBean.setWxTimeLineTitle(param.wxTimeLineTitle);
        shareBaseBean.setUseLocalImage(useLocalImage);
        shareBaseBean.setSharePic(sharePic);
        shareBaseBean.setBtnText(param.btnText);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        return shareBaseBean;
    }

    /**
     * Opens the panel limited to the listed channels by OR-ing their mask bits; for example ["QQ",
     * "Copy", "WXFriend"] gives 512 | 2048 = 2560, with WXFriend skipped because it maps to -1.
     */
    private void shareToMultipleChannelsWithChannelList(MsiCustomContext context, ShareBaseBean shareBaseBean, List<String> channels, ICustomCallback callback) {
        int channel = 0;
        for (String channelName : channels) {
            int channelValue = getShareChannelFromString(channelName);
            // Unknown or empty names are skipped rather than rejected, so a list with no known
            // names yields a mask of 0.
            if (channelValue != -1) {
                channel |= channelValue;
            }
        }
        shareBaseBean.setChannelMask(channel);
        Intent intent = createShareIntent(shareBaseBean);
        // The listener must be registered before the activity starts so the panel can find it by
        // the "listenercode" carried in the intent.
        shareActivityAddListenerObject(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, 97);
    }

    /**
     * Each value is a single bit (2 = 1<<1, 128 = 1<<7, 256 = 1<<8, 512 = 1<<9, 1024 = 1<<10, 2048
     * = 1<<11), so OR-ing several keeps them apart; -1 means the name has no bit.
     */
    private int getShareChannelFromString(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return -1;
        }
        switch (channelName) {
            case CHANNEL_WX_TIMELINE:
                return 256;
            case CHANNEL_QZONE:
                return 2;
            case CHANNEL_WX_SESSION:
                return 128;
            case CHANNEL_QQ:
                return 512;
            case CHANNEL_COPY:
                return 2048;
            case CHANNEL_MORE:
                return 1024;
            default:
                return -1;
        }
    }

    /**
     * Routing by list size: more than one channel opens the masked panel, exactly one shares
     * directly, and a null or empty list opens the plain panel without a mask.
     */
    private void shareText(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        List<String> channels = param.channels;
        if (channels != null && channels.size() > 1) {
            // 文本不分享图片，更多通道下默认不会分享图片
            ShareBaseBean shareBaseBean = buildGeneralShareBaseBean(param, false);
            shareToMultipleChannelsWithChannelList(context, shareBaseBean, channels, callback);
        } else if (channels != null && channels.size() == 1) {
            String channel = channels.get(0);
            shareTextToSingleChannel(context, param, callback, channel);
        } else {
            shareTextWithChannel(context, param, callback);
        }
    }

    /**
     * A name with no ShareChannel falls back to the plain panel instead of failing; QQ and QZone
     * go through the activity path with its support check, other channels through ShareUtils with
     * the application context.
     */
    private void shareTextToSingleChannel(MsiCustomContext context, MTShareParam param, ICustomCallback callback, String channelName) {
        ShareChannel shareChannel = getShareTypeFromChannel(channelName);

        // 是否不支持此平台，即分享面板不存在此通道
        if (shareChannel == null) {
            shareTextWithChannel(context, param, callback);
            return;
        }
        ShareBaseBean shareBaseBean = buildGeneralShareBaseBean(param, false);
        if (isQQChannel(shareChannel)) {
            shareQQActionWithChannels(context, param, shareBaseBean, callback, shareChannel);
        } else {
            ShareUtils.share(ApiPortalGlobalEnv.getContext(), shareChannel, shareBaseBean, new MTShareListenerPlus(callback, param, context));
        }
    }

    /**
     * Builds a text bean from the non-empty fields only and opens the panel with no channel mask;
     * the result reaches the callback through the registered listener.
     */
    private void shareTextWithChannel(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        if (!TextUtils.isEmpty(param.content)) {
            shareBaseBean.setContent(param.content);
        }
        if (!TextUtils.isEmpty(param.title)) {
            shareBaseBean.setTitle(param.title);
        }
        if (!TextUtils.isEmpty(param.url)) {
            shareBaseBean.setUrl(param.url);
        }
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        Intent intent = createShareIntent(shareBaseBean);
        shareActivityAddListenerObject(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, -1);
    }

    /**
     * Both WXFriend and WXSceneSession map to WEIXIN_FRIEDN; empty or unknown names give null,
     * which callers treat as "use the panel" or as an error depending on the path.
     */
    private ShareChannel getShareTypeFromChannel(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return null;
        }
        switch (channelName) {
            case CHANNEL_WX_TIMELINE:
                return ShareChannel.WEIXIN_CIRCLE;
            case CHANNEL_QZONE:
                return ShareChannel.QZONE;
            case CHANNEL_QQ:
                return ShareChannel.QQ;
            case CHANNEL_WX_FRIEND:
            case CHANNEL_WX_SESSION:
                return ShareChannel.WEIXIN_FRIEDN;
            case CHANNEL_MORE:
                return ShareChannel.MORE_SHARE;
            case CHANNEL_COPY:
                return ShareChannel.COPY;
            default:
                return null;
        }
    }

    /**
     * Image share: checks the url, resolves local paths, then routes by channel list size or the
     * single param.channel.
     */
    private void shareImage(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        if (TextUtils.isEmpty(param.imageUrl)) {
            context.onError(500, "url should not be null!", MSIError.getGeneralError(PARAM_URL_MUST_NOT_BE_NULL));
            return;
        }

        // A non-network url must be resolved through the FileProvider, so its absence is reported
        // before any resolution is tried.
        if (!URLUtil.isNetworkUrl(param.imageUrl) && context.getFileProvider() == null) {
            context.onError(500, "failed to get FileProvider!", MSIError.getGeneralError(FAILED_TO_GET_FILEPROVIDER));
            return;
        }

        // Network urls are used as they are; anything else is resolved to a real path by the
        // FileProvider, which the check above guarantees exists, and the result overwrites
        // param.imageUrl and turns on useLocalImage.
        if (URLUtil.isNetworkUrl(param.imageUrl) && !param.imageUrl.startsWith(File.separator)) {
        } else {
            String originImageUrl = param.imageUrl;
            originImageUrl = context.getFileProvider().getRealPath(originImageUrl);
            useLocalImage = true;
            param.imageUrl = originImageUrl;
        }
        // More than one channel opens the masked panel with the picture included.
        List<String> channels = param.channels;
        if (channels != null && channels.size() > 1) {
            ShareBaseBean shareBaseBean = buildGeneralShareBaseBean(param, true);
            shareToMultipleChannelsWithChannelList(context, shareBaseBean, channels, callback);
        } else {
            // With a null or empty list the single param.channel is used; with exactly one entry
            // that entry wins and param.channel is ignored.
            String channel = null;
            if (channels == null || channels.isEmpty()) {
                channel = param.channel;
            } else {
                // 只有一个通道时，直接取这个通道
                channel = channels.get(0);
            }

            // No channel at all opens the panel via shareWithoutChanel.
            if (TextUtils.isEmpty(channel)) {
                shareWithoutChanel(context, param, callback);
                return;
            }
            // WXTimeline and WXSceneSession share the image directly, QQ and QZone go through
            // shareQQ, and any other name, including WXFriend, goes to shareOther with the full
            // bean.
            switch (channel) {
                // 微信朋友圈
                case CHANNEL_WX_TIMELINE:
                    shareDirectly(context, param, callback, ShareChannel.WEIXIN_CIRCLE);
                    break;
                // 微信好友
                case CHANNEL_WX_SESSION:
                    shareDirectly(context, param, callback, ShareChannel.WEIXIN_FRIEDN);
                    return;
                case CHANNEL_QQ:
                    shareQQ(context, param, callback, ShareChannel.QQ);
                    break;
                // qq空间
                case CHANNEL_QZONE:
                    shareQQ(context, param, callback, ShareChannel.QZONE);
                    break;
                default:
                    // Unknown names give a null ShareChannel here, which is passed on to
                    // shareOther unchanged.
                    ShareChannel shareChannel = getShareTypeFromChannel(channel);
                    shareOther(context, param, callback, shareChannel);
                    break;
            }
        }
    }

    /**
     * When shouldExecNewCode returns true for this key, QQ and QZone use the support-checked
     * activity path; otherwise the image is sent by shareDirectly without a support check.
     */
    private void shareQQ(MsiCustomContext context, MTShareParam param, ICustomCallback callback, ShareChannel channel) {
        if (MsiGrayscaleConfig.shouldExecNewCode("1217400_83060344_share_to_qq")) {
            shareQQAction(context, param, callback, channel);
        } else {
            shareDirectly(context, param, callback, channel);
        }
    }

    /**
     * Sends the full general bean with the picture to the given channel through ShareUtils on the
     * application context.
     */
    private void shareOther(MsiCustomContext context, MTShareParam param, ICustomCallback callback, ShareChannel channel) {
        ShareBaseBean shareBaseBean = buildGeneralShareBaseBean(param, true);
        ShareUtils.share(ApiPortalGlobalEnv.getContext(), channel, shareBaseBean, new MTShareListenerPlus(callback, param, context));
    }

    /**
     * Mini-program share: checkMiniProgramShareParam may decode a local image into
     * param.localImage, which is then handed to ShareAction alongside the bean.
     */
    private void shareMp(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack) {
        // 校验数据有效性
        if (!checkMiniProgramShareParam(msiContext, param, callBack)) {
            return;
        }
        ShareBaseBean shareBaseBean = getMPShareBaseBean(msiContext, param);
        // The context comes from getShareTemplateContext, so it is the page activity only when
        // that flag is on and an activity exists.
        ShareAction shareAction = new ShareAction(getShareTemplateContext(msiContext), ShareChannel.WEIXIN_FRIEDN);
        shareAction.setLocalImage(param.localImage);
        shareAction.share(shareBaseBean, new MTShareListenerPlus(callBack, param, msiContext));
    }

    // 校验小程序分享参数
    @VisibleForTesting
    boolean checkMiniProgramShareParam(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack) {
        // 图片地址为网络地址，直接使用，其他地址，先使用MSI的能力转成file类型
        if (!URLUtil.isNetworkUrl(param.imageUrl) && msiContext.getFileProvider() == null) {
            // Checks run in order and the first failure reports through onError and returns false;
            // callers then return without calling the callback. An empty imageUrl is not a network
            // url either, so it also needs a FileProvider here.
            msiContext.onError(500, "failed to get FileProvider", MSIError.getGeneralError(FAILED_TO_GET_FILEPROVIDER));
            return false;
        }
        // The image is resolved before the appId check, so a missing file is reported as
        // FILE_IS_NULL even when appId is also missing.
        if (!setLocalImagePath(msiContext, param)) {
            msiContext.onError(500, "file is null", MSIError.getGeneralError(FILE_IS_NULL));
            return false;
        }

        // A missing appId falls back to the container id; only if that is empty too is the request
        // rejected.
        if (TextUtils.isEmpty(param.appId)) {
            param.appId = msiContext.getContainerInfo().containerId;
        }
        if (TextUtils.isEmpty(param.appId)) {
            msiContext.onError(400, "no appId", MSIError.getGeneralError(NO_APPLY_ID));
            return false;
        }
        // 暂时不支持电影模板
        if (param.shareTemplate == 4) {
            // Template 4 is tested on the raw value here, before getMiniProgramTemplateConfig
            // decrements shareTemplate.
            msiContext.onError(500, "不支持的小程序模版类型", MSIError.getGeneralError(NOT_SUPPORT_MOVIE_TEMPLATE));
            return false;
        }
        return true;
    }

    /**
     * Three cases: a non-empty local path must resolve to an existing file and is decoded; an
     * empty url uses a screenshot of the current window; a network url leaves localImage
     * untouched. It returns false only when the local file cannot be found.
     */
    private boolean setLocalImagePath(MsiCustomContext msiContext, MTShareParam param) {
        // The FileProvider is dereferenced here without a check, relying on
        // checkMiniProgramShareParam having already rejected non-network urls when it is null.
        if (!TextUtils.isEmpty(param.imageUrl) && !URLUtil.isNetworkUrl(param.imageUrl)) {
            String realPath = msiContext.getFileProvider().getRealPath(param.imageUrl);
            File realImageFile = TextUtils.isEmpty(realPath) ? null : new File(realPath);
            if (realImageFile == null || !realImageFile.exists()) {
                return false;
            }
            // decodeFile may give null for a file it cannot decode; the method still returns true
            // in that case.
            Bitmap realImage = BitmapFactory.decodeFile(realImageFile.getAbsolutePath());
            param.localImage = realImage;
        } else if (TextUtils.isEmpty(param.imageUrl) || !param.imageUrl.startsWith("http")) {
            param.localImage = getTopPageBitmap(msiContext.getActivity());
        }
        return true;
    }

    /**
     * Same validation as shareMp, but the mini-program bean is shown in the common share dialog
     * instead of being sent straight to one channel.
     */
    private void shareH5AndMinProgramImpl(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        // 校验数据有效性
        if (!checkMiniProgramShareParam(context, param, callback)) {
            return;
        }

        ShareBaseBean shareBaseBean = getMPShareBaseBean(context, param);
        Intent intent = buildIntent(shareBaseBean);
        shareActivityAddListenerObject(String.valueOf(hashCode()), callback, context);
        // Request code 97 matches the other panel launches in this class.
        context.startActivityForResult(intent, 97);
    }

    /**
     * Targets the common share dialog by action, restricted to this app's package so only its own
     * activity can receive the bean.
     */
    private Intent buildIntent(@NonNull ShareBaseBean shareBaseBean) {
        Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());
        // This listener code equals the key used in shareActivityAddListenerObject, since both
        // come from this instance's hashCode.
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        return intent;
    }

    /**
     * Password share: title and url are required; a non-empty channel list takes priority over the
     * single channel, and having neither is an error.
     */
    private void sharePassword(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack) {
        if (TextUtils.isEmpty(param.title)) {
            msiContext.onError(500, "param title must not be null!", MSIError.getGeneralError(PARAM_TITLE_MUST_NOT_BE_NULL));
            return;
        }
        if (TextUtils.isEmpty(param.url)) {
            msiContext.onError(500, "param url must not be null!", MSIError.getGeneralError(PARAM_URL_MUST_NOT_BE_NULL));
            return;
        }
        List<String> channels = param.channels;
        if (channels != null && !channels.isEmpty()) {
            generatePasswordAndShare(msiContext, param, callBack, channels);
        } else if (!TextUtils.isEmpty(param.channel)) {
            sharePasswordWithChannel(msiContext, param, callBack);
        } else {
            msiContext.onError(500, "param channel must not be null!", MSIError.getGeneralError(PARAM_CHANNEL_MUST_NOT_BE_NULL));
        }
    }

    private void sharePasswordWithChannel(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack) {
        // Only the two friend-channel names are accepted for a single-channel password share.
        if (!TextUtils.equals(param.channel, CHANNEL_WX_SESSION) && !TextUtils.equals(param.channel, CHANNEL_WX_FRIEND)) {
            msiContext.onError(500, "PasswordShare only supported WXFriend channel!", MSIError.getGeneralError(PASSWORDSHARE_ONLY_SUPPORTED_WXFRIEND_CHANNEL));
        } else {
            // Passing null channels makes handlePasswordShare finish through
            // handleOriginalPasswordShare.
            generatePasswordAndShare(msiContext, param, callBack, null);
        }
    }

    /**
     * Two phases: the first ShareUtils.share on the PASSWORD channel only generates the password
     * and answers asynchronously; the second, inside the callback, shares a new bean built from
     * it.
     */
    private void generatePasswordAndShare(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack, List<String> channels) {
        // The four-argument constructor takes title, empty content, url and image for the
        // generation request.
        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, "", param.url, param.imageUrl);
        shareBaseBean.setBtnText(param.btnText);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        ShareUtils.share(ApiPortalGlobalEnv.getContext(), ShareChannel.PASSWORD, shareBaseBean, new ShareResultCallback() {
            @Override
            public void shareChannelResult(SelectShareData data) {
                // 生成口令失败，error太多，不做细分处理
                if (data == null || data.status != ShareCallback.ShareStatus.COMPLETE) {
                    // Any non-COMPLETE status or a null result is reported as one generic failure
                    // through onError, not through callBack.
                    msiContext.onError(500, "create password failed!", MSIError.getGeneralError(CREATE_PASSWORD_FAILED));
                } else {
                    // A COMPLETE result with an empty password is still a failure.
                    if (TextUtils.isEmpty(data.password)) {
                        msiContext.onError(500, "password is empty!", MSIError.getGeneralError(PASSWORD_IS_EMPTY));
                        return;
                    }
                    MTShareResponse response = new MTShareResponse();
                    // 如果仅仅只是为了生成口令，则直接返回给前端
                    response.password = data.password;
                    // With justGeneratePassword the caller gets password, target channel and SDK
                    // data at once and no second share happens.
                    if (param.justGeneratePassword) {
                        response.shareTo = MtShareUtils.shareTypeToMsiChannel(data.shareType);
                        response.sdkData = data.shareExtData;
                        callBack.onSuccess(response);
                    } else {
                        // The generated password becomes the shared content; url and image are
                        // left empty.
                        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, response.password, "", "");
                        if (param.extraParameters != null) {
                            shareBaseBean.setExtraParameters(param.extraParameters.toString());
                        }
                        handlePasswordShare(msiContext, param, callBack, channels, shareBaseBean, response);
                    }
                }
            }
        });
    }

    private void handlePasswordShare(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack,
                                     List<String> channels, ShareBaseBean shareBaseBean, @NonNull MTShareResponse passwordResponse) {
        // Wraps the caller's callback so the password always reaches the final result: a null
        // result is replaced by passwordResponse, an MTShareResponse gets its password
        // overwritten, and any other object is passed through unchanged.
        ICustomCallback showPasswordDialogCallback = new ICustomCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    callBack.onSuccess(passwordResponse);
                } else {
                    if (data instanceof MTShareResponse) {
                        ((MTShareResponse) data).password = passwordResponse.password;
                    }
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFail(int msiErrorCode, String errorMsg) {
                callBack.onFail(msiErrorCode, errorMsg);
            }
        };
        // Same routing by list size as text share: several channels open the masked panel, one
        // shares directly, none uses the friend-channel ShareAction.
        if (channels != null && channels.size() > 1) {
            shareToMultipleChannelsWithChannelList(msiContext, shareBaseBean, channels, showPasswordDialogCallback);
        } else if (channels != null && channels.size() == 1) {
            String channel = channels.get(0);
            handleSingleChannelPasswordShare(msiContext, param, showPasswordDialogCallback, channel, shareBaseBean);
        } else {
            handleOriginalPasswordShare(msiContext, showPasswordDialogCallback, shareBaseBean, passwordResponse);
        }
    }

    private void handleSingleChannelPasswordShare(MsiCustomContext msiContext, MTShareParam param,
                                                  ICustomCallback showPasswordDialogCallback, String channel, ShareBaseBean shareBaseBean) {
        ShareChannel shareChannel = getShareTypeFromChannel(channel);
        // Unlike text and H5, an unknown single channel is an error here, reported with the
        // PARAM_CHANNEL_MUST_NOT_BE_NULL code.
        if (shareChannel == null) {
            msiContext.onError(500, "Unsupported share channel!", MSIError.getGeneralError(PARAM_CHANNEL_MUST_NOT_BE_NULL));
            return;
        }
        if (isQQChannel(shareChannel)) {
            shareQQActionWithChannels(msiContext, param, shareBaseBean, showPasswordDialogCallback, shareChannel);

        } else {
            ShareUtils.share(ApiPortalGlobalEnv.getContext(), shareChannel, shareBaseBean, new MTShareListenerPlus(showPasswordDialogCallback, param, msiContext));
        }
    }

    private void handleOriginalPasswordShare(MsiCustomContext msiContext, ICustomCallback showPasswordDialogCallback,
                                             ShareBaseBean shareBaseBean, MTShareResponse passwordResponse) {
        ShareAction shareAction = new ShareAction(ApiPortalGlobalEnv.getContext(), ShareChannel.WEIXIN_FRIEDN);
        // The listener receives a null param because this path has no per-channel data to pass.
        shareAction.share(shareBaseBean, new MTShareListenerPlus(showPasswordDialogCallback, null, msiContext));

    }

    /**
     * Multi-format share: fills in appId without rejecting an empty one, converts the image, adds
     * an optional poster and opens the panel only while the activity is alive.
     */
    private void shareMultiChannelWithMultiFormat(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        if (TextUtils.isEmpty(param.appId)) {
            param.appId = context.getContainerInfo().containerId;
        }

        if (!TextUtils.isEmpty(param.imageUrl)) {
            // urlConvert returns null when there is no FileProvider or the path does not resolve,
            // so the bean can end up with a null image.
            param.imageUrl = urlConvert(context, param.imageUrl);
        }

        ShareBaseBean shareBaseBean = getMPShareBaseBean(context, param);
        shareBaseBean.setMultiFormat(true);
        if (!TextUtils.isEmpty(param.sessionId)) {
            shareBaseBean.setSessionId(param.sessionId);
        }
        // Posters are optional here; when present the poster image list is set on top of
        // buildPosterConfig's fields.
        SharePosterConfig sharePosterConfig = param.posterConfig;
        if (sharePosterConfig != null) {
            shareBaseBean.enablePoster();
            shareBaseBean.setShowQrCode(sharePosterConfig.showQrCode);
            PosterConfig posterConfig = buildPosterConfig(sharePosterConfig);
            posterConfig.setPosterImgList(sharePosterConfig.posterList);
            shareBaseBean.setPosterConfig(posterConfig);
        }
        Intent intent = buildIntent(shareBaseBean);
        Activity activity = context.getActivity();
        // A missing or finishing activity is reported with code 58999, and the listener is
        // registered only when the activity really starts.
        if (activity != null && !activity.isFinishing()) {
            shareActivityAddListenerObject(String.valueOf(hashCode()), callback, context);
            // Started through ToastUtils.startShareActivity on the activity rather than
            // context.startActivityForResult.
            ToastUtils.startShareActivity(activity, intent);
        } else {
            context.onError(500, "activity is null or isFinishing", MSIError.getGeneralError(58999));
        }
    }

    /**
     * Copy share sends title, content and url to the COPY channel directly, with no panel.
     */
    private void shareCopy(MsiCustomContext msiContext, MTShareParam param, ICustomCallback callBack) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content, param.url);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        ShareUtils.share(ApiPortalGlobalEnv.getContext(), ShareChannel.COPY, shareBaseBean, new MTShareListenerPlus(callBack,param, msiContext));
    }

    /**
     * Builds the mini-program bean; it writes back into param (url default, and shareTemplate
     * through getMiniProgramTemplateConfig), so it should run once per param object.
     */
    private ShareBaseBean getMPShareBaseBean(MsiCustomContext msiContext, MTShareParam param) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content);
        // A converted mini-program image url, when present, is set separately and also preferred
        // as the template image.
        String wxMiniProgramWebpageUrl = getMiniProgramUrl(msiContext, param);
        if (!TextUtils.isEmpty(wxMiniProgramWebpageUrl)) {
            shareBaseBean.setMiniProgramUrl(wxMiniProgramWebpageUrl);
        }
        // 设置跳转小程序的页面信息
        shareBaseBean.setCid(param.cid);
        shareBaseBean.setAppId(param.appId);
        shareBaseBean.setPath(param.path);
        shareBaseBean.setImageUrl(param.imageUrl);
        // 如果url为空，提供一个默认的url
        if (TextUtils.isEmpty(param.url)) {
            // The default is written into param.url, so later reads of the param also see it.
            param.url = "http://i.shareapp.example/";
        }
        shareBaseBean.setUrl(param.url);
        // 微信小程序分享相关标记
        shareBaseBean.setShareMiniProgramType(param.shareMiniProgramType);
        shareBaseBean.setWithShareTicket(param.withShareTicket);
        // The timeline title is copied only when shouldExecNewCode returns true for this key.
        if (MsiGrayscaleConfig.shouldExecNewCode("1245200_91748554_shareMini_title")) {
            shareBaseBean.setWxTimeLineTitle(param.wxTimeLineTitle);
        }
        // Template, template bean and share source are set only when a template config was built.
        MiniProgramBaseBean miniProgramBaseBean = getMiniProgramTemplateConfig(param, wxMiniProgramWebpageUrl);
        if (miniProgramBaseBean != null) {
            shareBaseBean.setShareTemplate(param.shareTemplate);
            shareBaseBean.setMiniProgramBaseBean(miniProgramBaseBean);
            shareBaseBean.setShareSource(param.shareSource);
        }
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        return shareBaseBean;
    }

    /**
     * Turns the caller's 1-based template number into a filled MiniProgramBaseBean, or null when
     * the number is not positive or no config is given.
     */
    private MiniProgramBaseBean getMiniProgramTemplateConfig(MTShareParam mtShareParam, @Nullable String miniProgramUrl) {
        if (mtShareParam.shareTemplate > 0 && mtShareParam.shareTemplateConfig != null) {
            // The decrement is in place, so the caller's setShareTemplate receives the 0-based
            // value; for example 2 becomes 1 and the deal fields are filled.
            mtShareParam.shareTemplate--;
            MiniProgramBaseBean miniProgramBaseBean = new MiniProgramBaseBean();
            // The converted mini-program image is preferred over imageUrl.
            miniProgramBaseBean.imageUrl = TextUtils.isEmpty(miniProgramUrl) ? mtShareParam.imageUrl : miniProgramUrl;
            miniProgramBaseBean.addressName = mtShareParam.shareTemplateConfig.address;
            miniProgramBaseBean.landMarkName = mtShareParam.shareTemplateConfig.landmarkName;
            if (mtShareParam.shareTemplate == 0) {
                // 1.POI信息小程序
                miniProgramBaseBean.poiPhone = mtShareParam.shareTemplateConfig.poiPhone;
                miniProgramBaseBean.poiCategory = mtShareParam.shareTemplateConfig.poiCategory;
                miniProgramBaseBean.poiStar = mtShareParam.shareTemplateConfig.poiStar;
                miniProgramBaseBean.poiPerPrice = mtShareParam.shareTemplateConfig.poiPerPrice;
                return miniProgramBaseBean;
            } else if (mtShareParam.shareTemplate == 1) {
                // 2.团单信息小程序
                miniProgramBaseBean.dealPoiName = mtShareParam.shareTemplateConfig.dealPoiName;
                miniProgramBaseBean.dealGroupName = mtShareParam.shareTemplateConfig.dealGroupName;
                miniProgramBaseBean.dealGroupPrice = mtShareParam.shareTemplateConfig.dealGroupPrice;
                miniProgramBaseBean.dealMarketPrice = mtShareParam.shareTemplateConfig.dealMarketPrice;
                return miniProgramBaseBean;
            } else if (mtShareParam.shareTemplate == 2) {
                // 3.酒店类小程序
                miniProgramBaseBean.hotelScore = mtShareParam.shareTemplateConfig.hotelScore;
                miniProgramBaseBean.hotelArea = mtShareParam.shareTemplateConfig.hotelArea;
                miniProgramBaseBean.hotelDescription = mtShareParam.shareTemplateConfig.hotelScoreDesc;
                miniProgramBaseBean.hotelLevel = mtShareParam.shareTemplateConfig.hotelLevel;
                return miniProgramBaseBean;
            } else if (mtShareParam.shareTemplate == 3) {
                // 4.电影类小程序
                miniProgramBaseBean.movieName = mtShareParam.shareTemplateConfig.movieCinemaName;
                miniProgramBaseBean.filmName = mtShareParam.shareTemplateConfig.movieName;
                miniProgramBaseBean.filmType = mtShareParam.shareTemplateConfig.movieFilmType;
                miniProgramBaseBean.movieDuration = mtShareParam.shareTemplateConfig.movieDuration;
                miniProgramBaseBean.moviePlayer = mtShareParam.shareTemplateConfig.moviePlayer;
                miniProgramBaseBean.movieLanguageType = mtShareParam.shareTemplateConfig.movieLanguageType;
                miniProgramBaseBean.moviePlayTime = mtShareParam.shareTemplateConfig.movieShowDate;
                miniProgramBaseBean.movieScoreOrHeat = mtShareParam.shareTemplateConfig.movieScoreOrHeat;
                return miniProgramBaseBean;
            }
            // Numbers above 4 (above 3 after the decrement) still return a bean with only image,
            // address and landmark set.
            return miniProgramBaseBean;
        }
        return null;
    }

    /**
     * Network urls pass through unchanged; local paths become real file paths, or null when no
     * FileProvider exists or the path does not resolve.
     */
    private String urlConvert(MsiCustomContext msiContext, String imageUrl) {
        if (URLUtil.isNetworkUrl(imageUrl)) {
            // 直接使用网络Url
            return imageUrl;
        } else {
            // 文件路径转为真实路径
            if (msiContext.getFileProvider() == null) {
                return null;
            }
            String filePath = msiContext.getFileProvider().getRealPath(imageUrl);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            return filePath;
        }
    }

    /**
     * Gives null unless wxMiniProgramParams carries a non-empty image url, which is converted like
     * any other image url.
     */
    private String getMiniProgramUrl(@NonNull MsiCustomContext msiContext, MTShareParam param) {
        String url = null;
        if (param.wxMiniProgramParams != null && !TextUtils.isEmpty(param.wxMiniProgramParams.wxMiniProgramImageUrl)) {
            url = urlConvert(msiContext, param.wxMiniProgramParams.wxMiniProgramImageUrl);
        }
        return url;
    }

    /**
     * H5 share: several channels open the masked panel without the picture, one channel shares
     * directly, and otherwise only WXSceneSession is sent directly while every other value, empty
     * included, opens the fixed five-channel panel.
     */
    private void shareH5(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        List<String> channels = param.channels;
        if (channels != null && channels.size() > 1) {
            // 默认不分享图片
            ShareBaseBean shareBaseBean = buildGeneralShareBaseBean(param, false);
            shareToMultipleChannelsWithChannelList(context, shareBaseBean, channels, callback);
        } else if (channels != null && channels.size() == 1) {
            String channel = channels.get(0);
            shareH5ToSingleChannelByType(context, param, callback, channel);
        } else {
            // 单通道情况，微信好友单独处理
            if (TextUtils.equals(param.channel, CHANNEL_WX_SESSION)) {
                shareH5ToWXFriend(context, param, callback);
            } else {
                shareH5Impl(context, param, callback);
            }
        }
    }

    private void shareH5ToSingleChannelByType(MsiCustomContext context, MTShareParam param, ICustomCallback callback, String channel) {
        // WXSceneSession is checked before the lookup so it uses the four-field friend bean rather
        // than the general bean.
        if (TextUtils.equals(channel, CHANNEL_WX_SESSION)) {
            shareH5ToWXFriend(context, param, callback);
            return;
        }
        ShareChannel shareChannel = getShareTypeFromChannel(channel);
        // An unknown single channel falls back to the five-channel panel.
        if (shareChannel == null) {
            shareH5Impl(context, param, callback);
            return;
        }
        // WXFriend reaches here as WEIXIN_FRIEDN and is shared with the general bean through
        // ShareUtils.
        ShareBaseBean shareBaseBean = buildGeneralShareBaseBean(param, false);
        if (isQQChannel(shareChannel)) {
            shareQQActionWithChannels(context, param, shareBaseBean, callback, shareChannel);
        } else {
            ShareUtils.share(ApiPortalGlobalEnv.getContext(), shareChannel, shareBaseBean, new MTShareListenerPlus(callback, param, context));
        }
    }

    private void shareH5ToWXFriend(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        // Title, content, url and image go through the four-argument constructor, plus cid.
        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content, param.url, param.imageUrl);
        shareBaseBean.setCid(param.cid);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        ShareAction shareAction = new ShareAction(ApiPortalGlobalEnv.getContext(), ShareChannel.WEIXIN_FRIEDN);
        shareAction.share(shareBaseBean, new MTShareListenerPlus(callback, param, context));
    }

    /**
     * Opens the common share dialog with one bean per channel bit, all pointing to the same bean
     * instance.
     */
    private void shareH5Impl(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        Bundle bundle = new Bundle();
        SparseArray<ShareBaseBean> shareBaseBeanList = new SparseArray<>();
        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content, param.url);
        shareBaseBean.setWxTimeLineTitle(param.wxTimeLineTitle);
        shareBaseBean.setCid(param.cid);
        shareBaseBean.setImageUrl(param.imageUrl);
        if (param.extraParameters != null) {
            shareBaseBean.setExtraParameters(param.extraParameters.toString());
        }
        // 按通道值放入同一份分享数据
        shareBaseBeanList.put(512, shareBaseBean);
        // The keys are the bits from getShareChannelFromString for QQ, QZone, WXTimeline,
        // WXSceneSession and More; Copy (2048) is not included.
        shareBaseBeanList.put(2, shareBaseBean);
        shareBaseBeanList.put(256, shareBaseBean);
        shareBaseBeanList.put(128, shareBaseBean);
        shareBaseBeanList.put(1024, shareBaseBean);
        bundle.putSparseParcelableArray("extra_share_data", shareBaseBeanList);
        // Here "extra_share_data" holds a Bundle with a sparse array, whereas the other intents
        // put a single bean under the same key.
        intent.putExtra("extra_share_data", bundle);
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        shareActivityAddListenerObject(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, 97);
    }

    /**
     * Every panel launch from one instance uses the same key, the instance's hashCode string, so
     * the registry entry for this instance is written again on each launch.
     */
    private void shareActivityAddListenerObject(String code, ICustomCallback callback, MsiCustomContext msiContext) {
        currentCallbackHashCode = System.identityHashCode(callback);
        ShareActivity.ListenerRegistry.addListener(code, new MsiShareChannelListenerV3(code, callback, msiContext));
    }

    /**
     * Poster share: param.posterConfig is read without a null check, so a type 7 request needs it;
     * the poster is added to the mini-program bean and the panel is opened.
     */
    private void sharePosterConfig(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        SharePosterConfig sharePosterConfig = param.posterConfig;
        ShareBaseBean shareBaseBean = getMPShareBaseBean(context, param);
        shareBaseBean.setWxTimeLineTitle(param.wxTimeLineTitle);
        shareBaseBean.enablePoster();
        shareBaseBean.setShowQrCode(sharePosterConfig.showQrCode);
        shareBaseBean.setPosterConfig(buildPosterConfig(sharePosterConfig));
        startSharePanel(context, callback, shareBaseBean);
    }

    /**
     * Copies the poster fields one by one; the poster image list is not set here, and only the
     * multi-format path adds it.
     */
    private PosterConfig buildPosterConfig(SharePosterConfig sharePosterConfig) {
        PosterConfig posterConfig = new PosterConfig();
        posterConfig.setPosterTitle(sharePosterConfig.posterTitle);
        posterConfig.setPosterMainTitle(sharePosterConfig.mainTitle);
        posterConfig.setPosterImageString(sharePosterConfig.imageUrl);
        posterConfig.setLogoImageUrl(sharePosterConfig.logoImageUrl);
        posterConfig.setQrCodeDesc(sharePosterConfig.qrCodeDesc);
        posterConfig.setQrCodeJumpUrl(sharePosterConfig.qrCodeJumpUrl);
        posterConfig.setHidePosterMainTitle(sharePosterConfig.isHideMainTitie);
        posterConfig.setCustomPoster(sharePosterConfig.customPoster);
        posterConfig.setDirectPoster(sharePosterConfig.directPoster);
        return posterConfig;
    }

    /**
     * Builds the panel intent, registers the listener and starts the activity in that order.
     */
    private void startSharePanel(MsiCustomContext context, ICustomCallback callback, ShareBaseBean shareBaseBean) {
        final Intent intent = createShareIntent(shareBaseBean);
        shareActivityAddListenerObject(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, -1);
    }

    private Intent createShareIntent(ShareBaseBean shareBaseBean) {
        // The intent is built from the share activity's deep-link uri and restricted to this app's
        // package.
        Intent intent = PermissionUtils.buildShareIntent(Uri.parse("shareapp://www.shareapp.example/shareActivity"));
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());
        return intent;
    }

    /**
     * Copies the view's drawing cache into a new bitmap so the copy survives destroyDrawingCache;
     * returns null for a null view, an empty cache or an OutOfMemoryError.
     */
    protected static Bitmap captureFromView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap src = null;
        Bitmap result;
        try {
            view.setDrawingCacheEnabled(true);
            if ((src = view.getDrawingCache()) != null) {
                Bitmap output = Bitmap.createBitmap(src);
                return output;
            }
            result = src;
        } catch (OutOfMemoryError e) {
            result = null;
            return result;
        } finally {
            // The finally block runs after the early returns too, so the cache is always disabled
            // and released.
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }

        return result;
    }

    protected Bitmap getTopPageBitmap(Activity curPageActivity) {
        if (curPageActivity == null) {
            return null;
        }
        // The decor view covers the whole window, so the capture includes system decorations drawn
        // in it.
        View rootView = curPageActivity.getWindow().getDecorView();
        return captureFromView(rootView);
    }

    /**
     * update share info
     */
    @Override
    public void updateShareInfo(@NonNull UpdateShareInfoParam param, @NonNull IMsiContext context) {
        // info is required; sessionId is forwarded as is, and info is sent in its toString form.
        if (param.info == null) {
            context.onError("info 禁止为空", MSIError.getGeneralError(29999));
            return;
        }
        ShareUtils.updateShareInfo(param.sessionId, param.info.toString());
        context.onSuccess(null);
    }

    private boolean checkQQSupport(MsiCustomContext context, ShareChannel channel) {
        boolean result = true;
        // Only QQ and QZone are checked; every other channel counts as supported.
        if (ShareChannel.QQ.equals(channel)) {
            if (!Tencent.isSupportShareToQQ(context.getActivity())) {
                context.onError(500, "failed", MSIError.getIgnoreError(UNINSTALLED));
                result = false;
            }
        } else if (ShareChannel.QZONE.equals(channel)) {
            if (!Tencent.isSupportPushToQZone(context.getActivity())) {
                context.onError(500, "failed", MSIError.getIgnoreError(UNINSTALLED));
                result = false;
            }
        }
        return result;
    }

    @Override
    @MsiApiDefaultImpl
    public void share(@NonNull MTShareParam param, @NonNull IMsiContext msiContext) {
        // The cast requires the incoming IMsiContext to be a MsiContext, otherwise a
        // ClassCastException is thrown.
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) msiContext);
        mtShare(customContext, param, new ICustomCallback() {

            @Override
            public void onSuccess(Object data) {
                // Only MTShareResponse results are passed to the front end; any other success data
                // is reported as a null success.
                if (data instanceof MTShareResponse) {
                    msiContext.onSuccess(data);
                } else {
                    msiContext.onSuccess(null);
                }
            }

            @Override
            public void onFail(int msiErrorCode, String errorMsg) {
                msiContext.onError(msiErrorCode, errorMsg);
            }
        });
    }

    public void mtShare(MsiCustomContext context, MTShareParam param, ICustomCallback callback) {
        // Cleared first so a local-image flag from an earlier call does not leak into this one.
        useLocalImage = false;
        switch (param.type) {
            case SHARE_TYPE_IMAGE:
                // 分享图片
                shareImage(context, param, callback);
                break;
            case SHARE_TYPE_MINI_PROGRAM:
                // 分享小程序
                if (TextUtils.isEmpty(param.path)) {
                    // A mini-program share without a path is rejected with the NO_APPLY_ID code
                    // before any other check.
                    context.onError(500, "not support", MSIError.getGeneralError(NO_APPLY_ID));
                    return;
                }
                shareMp(context, param, callback);
                break;
            case SHARE_TYPE_H5_MINI_PROGRAM:
                shareH5AndMinProgramImpl(context, param, callback);
                break;
            case SHARE_TYPE_TEXT:
                shareText(context, param, callback);
                break;
            case SHARE_TYPE_PASSWORD:
                // 分享密令
                sharePassword(context, param, callback);
                break;
            case SHARE_TYPE_COPY:
                // 复制
                shareCopy(context, param, callback);
                break;
            case SHARE_TYPE_MULTI:
                // 多通道分享
                shareMultiChannelWithMultiFormat(context, param, callback);
                break;
            case SHARE_TYPE_POSTER:
                sharePosterConfig(context, param, callback);
                break;
            case SHARE_TYPE_H5:
                // H5分享
                shareH5(context, param, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the page activity only when shouldExecNewCode returns true for this key and an
     * activity exists; otherwise the application context.
     */
    private Context getShareTemplateContext(MsiCustomContext context) {
        if (MsiGrayscaleConfig.shouldExecNewCode("1221200_84598288_shareTemplate")) {
            if (context.getActivity() != null) {
                return context.getActivity();
            }
        }
        return ApiPortalGlobalEnv.getContext();
    }
}
