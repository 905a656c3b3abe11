package com.meituan.android.mrn.component.video;

/**
 * The player states and updates an MRN video view reports to JS, each under its own event name.
 */
public enum MRNVideoPlayerEventType {
    STATE_ERROR("onError"),
    STATE_IDLE("onIdle"),
    STATE_PREPARING("onPreparing"),
    STATE_PREPARED("onPrepared"),
    STATE_PLAYING("onPlaying"),
    STATE_PAUSED("onPaused"),
    STATE_BUFFERING_PLAYING("onBufferingPlaying"),
    STATE_BUFFERING_PAUSED("onBufferingPaused"),
    STATE_PLAYBACK_COMPLETED("onCompleted"),
    STATE_PROGRESS("onProgress");

    private final String mJSEventName;

    MRNVideoPlayerEventType(String jsEventName) {
        mJSEventName = jsEventName;
    }

    public String getJSEventName() {
        return mJSEventName;
    }
}
