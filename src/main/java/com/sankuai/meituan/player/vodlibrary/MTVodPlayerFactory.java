package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;

/** Makes the players the app's video views use, each tagged with its business. */
public final class MTVodPlayerFactory {
    private MTVodPlayerFactory() {
    }

    public static MTVodPlayer createPlayer(Context context, String businessTag) {
        MTVodPlayer player = new MTVodPlayer(context);
        player.setBusinessTag(businessTag);
        return player;
    }
}
