/*
 * Reports the current music-stream volume as a whole-number percentage of that stream's maximum,
 * read from the system AudioManager.
 */
package com.sankuai.waimai.irmo.utils;

import android.content.Context;
import android.media.AudioManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AudioMngHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    private AudioManager audioManager;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取音频数值百分比
     */
    public final int getVolumePercent() {
        // Multiplies before dividing so integer division keeps precision. For example, volume 7 of
        // max 15 gives 700 / 15 = 46.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
