package com.sankuai.meituan.player.vodlibrary.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a player renders its frames into. */
public class VodVideoView extends FrameLayout {
    public VodVideoView(Context context) {
        super(context);
    }
}
