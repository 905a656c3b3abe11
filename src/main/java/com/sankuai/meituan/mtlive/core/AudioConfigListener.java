/*
 * Forwards each changed audio configuration string to the shared AudioController for a real-time
 * update, but only while the change is reported as enabled.
 */
package com.sankuai.meituan.mtlive.core;

import com.sankuai.meituan.mtlive.core.horn.AudioController;
import com.sankuai.meituan.mtliveqos.common.ConfigChangeListener;

public final class AudioConfigListener implements ConfigChangeListener {

    public static final AudioConfigListener INSTANCE = new AudioConfigListener();

    private AudioConfigListener() {
    }

    @Override
    public final void onChanged(boolean enabled, String s) {
        if (enabled) {
            AudioController.getInstance().realtimeUpdateHornConfig(s);
        }
    }
}
