package com.sankuai.android.share.interfaces;

/**
 * selectShareChannel takes an int type, while share takes the ShareChannel enum.
 */
public interface ShareChannelListener {
    /**
     * 选择分享的渠道类型
     *
     * @param shareType 分享的渠道类型
     */
    void selectShareChannel(int shareType);

    /**
     * 分享回调
     *
     * @param shareType  the share type
     * @param shareStats 回调类型
     */
    void share(ShareChannel shareType, ShareCallback.ShareStatus shareStats);

}
