/*
 * Enumerates share targets, each with an integer channel code and a flag marking whether it opens
 * an external app. Most codes are distinct single bits; INVALID is zero and NOCHANNELAVAILABLE is
 * -1.
 */
package com.sankuai.android.share.interfaces;

import androidx.annotation.Nullable;

import com.sankuai.android.share.util.ShareEventTracker;

/**
 * 分享渠道
 */
public enum ShareChannel {
    /**
     * 微信会话
     */
    WEIXIN_FRIEDN(0x0080, true),

    /**
     * 微信朋友圈
     */
    WEIXIN_CIRCLE(0x0100, true),

    /**
     * qq会话
     */
    QQ(0x0200, true),

    /**
     * 人人网
     */
    RENREN(0x0008, true),

    /**
     * 新浪微博
     */
    SINA_WEIBO(0x0001, true),

    /**
     * 腾讯微博
     */
    TENCENT_WEIBO(0x0004, true),

    /**
     * 邮箱
     */
    EMAIL(0x0040, true),

    /**
     * 短信
     */
    SMS(0x0020, true),

    /**
     * QQ空间
     */
    QZONE(0x0002, true),

    MICAR(0x8000, true),

    /**
     * 更多
     */
    MORE_SHARE(0x0400, false),

    /**
     * 暂无
     */
    INVALID(0x0000, false),

    /**
     * 复制
     */
    COPY(0x0800, false),

    /**
     * 支持根据shareType 自定义增加
     */
    CUSTOM(0x00040000, false),

    /**
     * 分享口令
     */
    PASSWORD(0x00001000, false),

    /**
     * 生成海报
     */
    POSTER(0x00002000, false),

    /**
     * 反馈
     */
    FEEDBACK(0x00004000, false),

    /**
     * 举报
     */
    REPORT(0x00010000, false),

    /**
     * 微信小程序分享渠道
     */
    WEIXIN_MINI_PROGRAM(0x00020000, true),


    /**
     * 截屏分享渠道
     */
    SCREENSHOT(0x80000000, false),

    /**
     * 截屏下载渠道
     */
    SCREENSHOT_DOWNLOAD(0x00080000, false),

    /**
     * Sentinel code -1. SCREENSHOT's literal 0x80000000 is also negative as an int
     * (Integer.MIN_VALUE).
     */
    NOCHANNELAVAILABLE(-0x1, false);


    ShareChannel(int channelCode, boolean appChannel) {
        this.channelCode = channelCode;
        this.appChannel = appChannel;
    }

    /**
     * Lookup is delegated to ShareEventTracker and the result may be null, so callers must check
     * it.
     */
    @Nullable
    public static ShareChannel fromCode(int code) {
        return ShareEventTracker.getChannelByCode(code);
    }

    public final int getChannelCode() {
        return channelCode;
    }

    /**
     * True only for constants declared with true, such as WEIXIN_FRIEDN and SMS; false for in-app
     * actions such as COPY and POSTER.
     */
    public final boolean isAppChannel() {
        return appChannel;
    }

    private final int channelCode;

    private final boolean appChannel;
}
