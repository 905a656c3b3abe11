package com.sankuai.meituan.player.vodlibrary;

import android.os.Bundle;

public interface PlayerEventListener {
    /**
     * i is the event code and bundle carries that event's parameters.
     */
    void onPlayEvent(VodPlayer vodPlayer, int i, Bundle bundle);

    /** The engine's network statistics; the stand-in reports none. */
    default void onNetStatus(VodPlayer vodPlayer, Bundle bundle) {
    }
}
