/*
 * Supplies the video view manager: each call logs and returns a new
 * MRNMTVodVideoPlayerViewManager.
 */
package com.meituan.android.mrn.component.video;

import com.facebook.common.logging.FLog;
import com.facebook.react.uimanager.ViewGroupManager;

public class MRNVideoPlayerFactory {

    public static ViewGroupManager createVideoViewManager() {
        FLog.n("[MRNVideoPlayerFactory@createVideoViewManager]", "mtVodPlayer");
        return new MRNMTVodVideoPlayerViewManager();
    }

}
