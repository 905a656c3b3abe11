package com.sankuai.meituan.player.vodlibrary;

import android.os.Bundle;

public interface PlayerEventListener {
    /**
     * i is the event code and bundle carries that event's parameters.
     */
    void onPlayEvent(VodPlayer vodPlayer, int i, Bundle bundle);
}
