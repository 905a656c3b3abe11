/*
 * Converts a share SDK channel, or its numeric code, into the channel name the share API reports
 * as shareTo. Any channel outside the six listed, and a null channel, gives an empty string.
 */
package com.meituan.msi.addapter.share;

import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * Maps the share SDK's channels to the channel names of the share API.
 */
class MtShareUtils {

    /**
     * Compares the code with each listed channel's getChannelCode() in turn, and the first match
     * wins; for example, the code of ShareChannel.QZONE yields "QQZone".
     */
    static String shareTypeToMsiChannel(int channelCode) {
        if (channelCode == ShareChannel.WEIXIN_FRIEDN.getChannelCode()) {
            return "WXSceneSession";
        } else if (channelCode == ShareChannel.WEIXIN_CIRCLE.getChannelCode()) {
            return "WXTimeline";
        } else if (channelCode == ShareChannel.QQ.getChannelCode()) {
            return "QQ";
        } else if (channelCode == ShareChannel.QZONE.getChannelCode()) {
            return "QQZone";
        } else if (channelCode == ShareChannel.COPY.getChannelCode()) {
            return "Copy";
        } else if (channelCode == ShareChannel.MORE_SHARE.getChannelCode()) {
            return "More";
        }
        return "";
    }

    static String shareTypeToMsiChannel(ShareChannel channel) {
        return channel == null ? "" : shareTypeToMsiChannel(channel.getChannelCode());
    }
}
