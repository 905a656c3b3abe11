package com.meituan.android.edfu.cardscanner.maskview;

/**
 * Asked to apply a pinch zoom; false rejects the scale.
 */
public interface ZoomCallback {
    boolean onScale(float scale);
}
