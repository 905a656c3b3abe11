package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A system tone (ToneGenerator constant) to play.
 */
@MsiSupport
public class SystemSoundEffectParam {
    public int soundId;
}
