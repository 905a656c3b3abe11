/*
 * Adapts an android.media.MediaPlayer to PlayerApi. The constructor registers this object as the
 * player's completion, error, prepared and info callback, and each callback forwards to whichever
 * listener was last set through the matching setter, or does nothing when that listener is null.
 * Most control methods swallow any exception the player throws, so a call made in the wrong player
 * state fails silently. The two data-source setters, rewind and isPlaying let their exceptions
 * reach the caller.
 */
package com.sankuai.meituan.animplayer;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

final class AnimMediaPlayer implements PlayerApi, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private PreparedListener preparedListener;

    AnimMediaPlayer() {
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnInfoListener(this);
    }

    /**
     * A negative declared length is how AssetFileDescriptor reports an unknown length, so the
     * whole descriptor is used. Otherwise only the byte range starting at the start offset is
     * played, which a file packed inside an asset needs.
     */
    public void setDataSourceFd(AssetFileDescriptor assetFileDescriptor) throws IOException {
        if (assetFileDescriptor.getDeclaredLength() < 0) {
            this.mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor());
        } else {
            this.mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
        }
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer2) {
        // The field is read once into a local so the null check and the call use the same listener
        // even if the setter runs in between; the other callbacks do the same.
        CompletionListener completionListener2 = this.completionListener;
        if (completionListener2 != null) {
            completionListener2.onCompletion();
        }
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer2, int what, int extra) {
        ErrorListener errorListener2 = this.errorListener;
        if (errorListener2 != null) {
            errorListener2.onError(what, extra);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion after an error, even when no listener is set.
        return true;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        InfoListener infoListener2 = this.infoListener;
        if (infoListener2 != null) {
            // The extra argument is dropped; only the info code reaches the listener, and its
            // result becomes the handled flag returned to MediaPlayer.
            return infoListener2.onInfo(what);
        }
        return false;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer2) {
        PreparedListener preparedListener2 = this.preparedListener;
        if (preparedListener2 != null) {
            preparedListener2.onPrepared();
        }
    }

    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    public void pause() {
        try {
            this.mediaPlayer.pause();
        } catch (Exception unused) {
        }
    }

    public void prepareAsync() {
        try {
            this.mediaPlayer.prepareAsync();
        } catch (Exception unused) {
        }
    }

    /**
     * After release the wrapped player cannot be used again, and since the field is final this
     * wrapper cannot be reused either.
     */
    public void release() {
        try {
            this.mediaPlayer.release();
        } catch (Exception unused) {
        }
    }

    public void reset() {
        try {
            this.mediaPlayer.reset();
        } catch (Exception unused) {
        }
    }

    /**
     * Seeks to the start without starting playback; unlike the other controls it lets an
     * IllegalStateException from the player propagate.
     */
    public void rewind() throws IllegalStateException {
        this.mediaPlayer.seekTo(0);
    }

    public void setDataSourcePath(String str) throws IOException {
        this.mediaPlayer.setDataSource(str);
    }

    public void setCompletionListener(CompletionListener completionListener2) {
        this.completionListener = completionListener2;
    }

    public void setErrorListener(ErrorListener errorListener2) {
        this.errorListener = errorListener2;
    }

    public void setInfoListener(InfoListener infoListener2) {
        this.infoListener = infoListener2;
    }

    public void setPreparedListener(PreparedListener preparedListener2) {
        this.preparedListener = preparedListener2;
    }

    public void setSurface(Surface surface) {
        try {
            this.mediaPlayer.setSurface(surface);
        } catch (Exception unused) {
        }
    }

    public void setVolume(float f, float f2) {
        try {
            this.mediaPlayer.setVolume(f, f2);
        } catch (Exception unused) {
        }
    }

    public void start() {
        try {
            this.mediaPlayer.start();
        } catch (Exception unused) {
        }
    }

    public void stop() {
        try {
            this.mediaPlayer.stop();
        } catch (Exception unused) {
        }
    }
}
