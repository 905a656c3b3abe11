/*
 * Mirrors MediaRecorder and keeps its exceptions. The platform requires its order: sources, then
 * output format, then encoders and file, then prepare, then start, then stop. Calls out of order
 * throw IllegalStateException, which several methods declare.
 */
package com.meituan.android.privacy.interfaces;

import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Surface;
import java.io.IOException;

public interface MtMediaRecorder {

    void addOnRoutingChangedListener(AudioRouting.OnRoutingChangedListener onRoutingChangedListener, Handler handler);

    int getMaxAmplitude() throws IllegalStateException;

    Surface getSurface();

    void pause() throws IllegalStateException;

    /**
     * Throws IOException as the platform does when the output cannot be set up.
     */
    void prepare() throws IllegalStateException, IOException;

    void release();

    void removeOnRoutingChangedListener(AudioRouting.OnRoutingChangedListener onRoutingChangedListener);

    void reset();

    void resume() throws IllegalStateException;

    void setAudioChannels(int numChannels);

    void setAudioEncoder(int audioEncoder) throws IllegalStateException;

    void setAudioEncodingBitRate(int bitRate);

    void setAudioSamplingRate(int samplingRate);

    void setAudioSource(int audioSource) throws IllegalStateException;

    /**
     * Takes the wrapped MtCamera instead of a platform Camera, so recording stays within these
     * wrappers.
     */
    void setCamera(MtCamera camera);

    void setCaptureRate(double fps);

    void setLocation(float latitude, float longitude);

    /**
     * Both limits throw IllegalArgumentException, as on the platform, for a bad value.
     */
    void setMaxDuration(int max_duration_ms) throws IllegalArgumentException;

    void setMaxFileSize(long max_filesize_bytes) throws IllegalArgumentException;

    void setOnErrorListener(MediaRecorder.OnErrorListener listener);

    void setOnInfoListener(MediaRecorder.OnInfoListener listener);

    void setOrientationHint(int degrees);

    void setOutputFile(String path) throws IllegalStateException;

    void setOutputFormat(int outputFormat) throws IllegalStateException;

    void setPreviewDisplay(Surface sv);

    void setProfile(CamcorderProfile profile);

    void setVideoEncoder(int videoEncoder) throws IllegalStateException;

    void setVideoEncodingBitRate(int bitRate);

    void setVideoEncodingProfileLevel(int profile, int level);

    void setVideoFrameRate(int rate) throws IllegalStateException;

    void setVideoSize(int width, int height) throws IllegalStateException;

    /**
     * Like setAudioSource, this must come before setOutputFormat, or the platform throws
     * IllegalStateException.
     */
    void setVideoSource(int videoSource) throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;
}
