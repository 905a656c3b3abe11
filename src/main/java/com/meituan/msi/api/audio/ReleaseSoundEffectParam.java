package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Id of a loaded sound to release.
 */
@MsiSupport
public class ReleaseSoundEffectParam {
    public int soundId;
}
