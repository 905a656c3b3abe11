/*
 * Runnable that preloads shared utilities, builds the platform codec list once and discards it,
 * then runs the extern initializer.
 */
package com.meituan.msc.modules.container;

import android.media.MediaCodecList;

import com.meituan.msc.common.utils.PreloadUtils;
import com.meituan.msc.extern.ExternInitializer;

public final class CodecWarmupTask implements Runnable {

    @Override
    public final void run() {
        PreloadUtils.preload();
        new MediaCodecList(0);
        ExternInitializer.initialize();
    }
}
