/*
 * Maps each ShareChannel to a newly created ShareModule2 that can launch that channel, with
 * related channels sharing one implementation. Channels with no implementation make the method
 * throw instead of returning null, so callers never need a null check.
 */
package com.sankuai.android.share.keymodule;

import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.miCar.MiCarChannel;
import com.sankuai.android.share.keymodule.shareChannel.password.PasswordChannel;
import com.sankuai.android.share.keymodule.shareChannel.poster.PosterShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.qq.QqChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.CopyShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.FeedbackShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.MoreShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ReportShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ScreenDownloadShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.vote.CustomChannel;
import com.sankuai.android.share.keymodule.shareChannel.weixin.WeixinChannel;

/**
 * 渠道选择工厂类
 */
public final class ShareChannelFactory {

    /**
     * 根据渠道类型创建渠道实例
     *
     * @param shareChannel 渠道类型
     * @return 渠道实例
     */
    public static ShareModule2 createChannel(ShareChannel shareChannel) {
        // Each call builds a new instance; nothing is cached between calls.
        ShareModule2 base;
        // A null shareChannel throws NullPointerException from the enum switch itself, before the
        // explicit check below is reached.
        switch (shareChannel) {
            // All three WeChat targets share WeixinChannel, which receives the concrete channel
            // later through launch's shareType argument.
            case WEIXIN_FRIEDN:
            case WEIXIN_CIRCLE:
            case WEIXIN_MINI_PROGRAM:
                base = new WeixinChannel();
                break;
            // QQ chat and QZone both map to QqChannel.
            case QZONE:
            case QQ:
                base = new QqChannel();
                break;
            case CUSTOM:
                base = new CustomChannel();
                break;
            case PASSWORD:
                base = new PasswordChannel();
                break;
            case MICAR:
                base = new MiCarChannel();
                break;
            case POSTER:
                base = new PosterShareChannel();
                break;
            case COPY:
                base = new CopyShareChannel();
                break;
            case MORE_SHARE:
                base = new MoreShareChannel();
                break;
            case FEEDBACK:
                base = new FeedbackShareChannel();
                break;
            case REPORT:
                base = new ReportShareChannel();
                break;
            case SCREENSHOT_DOWNLOAD:
                base = new ScreenDownloadShareChannel();
                break;
            // Reached by RENREN, SINA_WEIBO, TENCENT_WEIBO, EMAIL, SMS, INVALID, SCREENSHOT and
            // NOCHANNELAVAILABLE, which have no module here.
            default:
                base = null;
                break;
        }
        // Unchecked RuntimeException. For example, createChannel(SMS) fails with a message naming
        // SMS, so callers must filter channels first or catch the exception.
        if (null == base) {
            throw new RuntimeException("base is null, Can not find the channel according to the channelType. Is the channelType exist ? 【channelTye = " + shareChannel + "】");
        }
        return base;
    }
}
