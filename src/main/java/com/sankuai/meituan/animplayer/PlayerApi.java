/*
 * Declares the player operations an animation needs (a data source by asset descriptor or by path,
 * an output Surface, asynchronous preparation, playback control, volume and release) and four
 * single-method listener types through which the player reports completion, errors, info codes and
 * readiness.
 */
package com.sankuai.meituan.animplayer;

import android.content.res.AssetFileDescriptor;
import android.view.Surface;

import java.io.IOException;

/**
 * The video player an animation plays through, with the callbacks it reports.
 */
interface PlayerApi {

    interface CompletionListener {
        void onCompletion();
    }

    interface ErrorListener {
        void onError(int what, int extra);
    }

    interface InfoListener {
        boolean onInfo(int what);
    }

    interface PreparedListener {
        void onPrepared();
    }

    /**
     * Both data-source setters declare IOException, so callers must handle a source that cannot be
     * opened.
     */
    void setDataSourceFd(AssetFileDescriptor assetFileDescriptor) throws IOException;

    void setDataSourcePath(String path) throws IOException;

    void setSurface(Surface surface);

    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    void setInfoListener(InfoListener listener);

    void setPreparedListener(PreparedListener listener);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void rewind();

    void release();

    boolean isPlaying();

    void setVolume(float left, float right);
}
