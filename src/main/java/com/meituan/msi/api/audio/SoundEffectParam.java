package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A sound file to play: from the app's assets ("resource") or a file path.
 */
@MsiSupport
public class SoundEffectParam {
    public String filePath;
    public String type;
}
