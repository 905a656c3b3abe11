package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;

/** Makes the players the app's video views use, each tagged with its business. */
public final class MTVodPlayerFactory {
    private MTVodPlayerFactory() {
    }

    public static VodPlayer2 createPlayer(Context context, String businessTag) {
        VodPlayer2 player = new VodPlayer2(context);
        player.setBusinessTag(businessTag);
        return player;
    }
}
