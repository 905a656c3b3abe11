package com.sankuai.android.share.interfaces;

/**
 * Receives the outcome of a share as a ShareStatus, together with the channel it concerns.
 */
public interface ShareCallback {

    /**
     * 分享回调.
     *
     * @param shareType  the share type
     * @param shareStats 回调类型 请参照 ShareStats {@link ShareStatus}
     */
    void share(ShareChannel shareType, ShareStatus shareStats);

    /**
     * 回调分享状态
     */
    public enum ShareStatus {
        /**
         * 分享完成.
         */
        COMPLETE,

        /**
         * 分享失败.
         */
        FAILED,

        /**
         * 取消分享.
         */
        CANCEL
    }
}
