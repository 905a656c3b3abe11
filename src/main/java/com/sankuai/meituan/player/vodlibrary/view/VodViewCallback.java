package com.sankuai.meituan.player.vodlibrary.view;

import android.content.Context;

/** The render view the RN video view hands its player: the player's video view. */
public class VodViewCallback extends VodVideoView {
    public VodViewCallback(Context context) {
        super(context);
    }
}
