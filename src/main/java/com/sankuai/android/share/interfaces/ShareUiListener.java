package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareExtData;

/**
 * Adds panel and poster hooks on top of ShareBeanListener. shareChannelResult takes the same
 * SelectShareData as ShareResultCallback.shareChannelResult, carrying channel, status, error code
 * and shareId.
 */
public interface ShareUiListener extends ShareBeanListener {
    /**
     * 业务方仅在自有面板的业务使用
     *
     * @param selectShareData 选中渠道的回调
     */
    void selectShareChannelV3(SelectShareData selectShareData);

    /**
     * 分享渠道回调
     *
     * @param selectShareData 分享渠道回调
     */
    void shareChannelResult(SelectShareData selectShareData);

    /**
     * 渠道面板弹出时
     * 业务方可在选用自有渠道面板的业务中使用
     *
     * @param shareExtData 渠道拓展信息，目前包括shareId等
     */
    void shareDialogShow(ShareExtData shareExtData);

    /**
     * 分享海报弹窗弹出时可添加手动选择渠道后面板点击曝光信息
     * 业务方可在选用内部海报面板的业务中使用
     *
     * @param shareExtData 渠道拓展信息，目前包括shareId等
     */
    void posterDialogShow(ShareExtData shareExtData);
}
