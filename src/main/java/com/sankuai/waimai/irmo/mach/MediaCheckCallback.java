package com.sankuai.waimai.irmo.mach;

import android.view.View;

import com.sankuai.waimai.irmo.utils.AudioMngHelper;
import com.sankuai.waimai.irmo.utils.TaskDispatcher;

import java.io.File;

/**
 * A player's volume control: it checks off the main thread whether an effect's video has an audio
 * track; with one the player follows the system's music volume, without one it stays silent.
 */
public final class MediaCheckCallback {

    /** The player whose volume is set. */
    public interface VolumeListener {
        void setVolume(float volume);
    }

    final View view;
    final VolumeListener listener;

    public MediaCheckCallback(View view, VolumeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /** Checks the video file; the volume is set on the main thread when the check ends. */
    public void check(File file) {
        TaskDispatcher.execute(new MediaCheckTask(this, file));
    }

    static void notifySuccess(final MediaCheckCallback callback) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.listener.setVolume(new AudioMngHelper(callback.view.getContext()).getVolumePercent() / 100f);
            }
        }, "check_has_audio");
    }

    static void notifyFailure(final MediaCheckCallback callback) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.listener.setVolume(0f);
            }
        }, "check_has_audio");
    }
}
