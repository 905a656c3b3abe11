/*
 * Wraps one platform MediaRecorder created in the constructor and forwards every configuration,
 * lifecycle and listener call to it. The platform's recording state machine therefore governs call
 * order: sources, then output format, then encoders, sizes and output file, then prepare, start,
 * stop, and finally reset or release. IllegalStateException and IOException thrown by the platform
 * for out-of-order calls reach the caller unchanged. Unlike the service wrappers, this class takes
 * no context and each wrapper owns its own recorder instance.
 */
package com.meituan.android.privacy.interfaces.def;

import android.media.MediaRecorder;
import com.meituan.android.privacy.interfaces.MtCamera;
import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import com.meituan.android.privacy.interfaces.MtCamera;
import android.os.Handler;
import android.view.Surface;
import com.meituan.android.privacy.interfaces.MtMediaRecorder;
import java.io.IOException;

/**
 * Unguarded fallback for MtMediaRecorder, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefMediaRecorder implements MtMediaRecorder {
    /**
     * One recorder per wrapper. After release it must not be used again; nothing here creates a
     * replacement.
     */
    protected MediaRecorder mTarget;

    public DefMediaRecorder() {
        mTarget = new MediaRecorder();
    }

    @Override
    public void addOnRoutingChangedListener(AudioRouting.OnRoutingChangedListener onRoutingChangedListener, Handler handler) {
        if (mTarget != null) {
            mTarget.addOnRoutingChangedListener(onRoutingChangedListener, handler);
        }
    }

    @Override
    public int getMaxAmplitude() throws IllegalStateException {
        // Reports the peak sampled since the previous call, so two calls in a row can differ. The
        // platform throws IllegalStateException if no audio source has been set.
        return mTarget == null ? 0 : mTarget.getMaxAmplitude();
    }

    @Override
    public Surface getSurface() {
        // Meaningful only with a surface video source, between prepare and stop.
        return mTarget == null ? null : mTarget.getSurface();
    }

    /**
     * Pause and resume act on a started recording; the platform throws IllegalStateException
     * otherwise.
     */
    @Override
    public void pause() throws IllegalStateException {
        if (mTarget != null) {
            mTarget.pause();
        }
    }


    @Override
    public void prepare() throws IllegalStateException, IOException {
        if (mTarget != null) {
            // Must come after all source, format, encoder and output settings. IOException means
            // the output could not be prepared.
            mTarget.prepare();
        }
    }

    @Override
    public void release() {
        if (mTarget != null) {
            // Frees the native recorder; any later call through this wrapper reaches a released
            // platform object.
            mTarget.release();
        }
    }

    @Override
    public void removeOnRoutingChangedListener(AudioRouting.OnRoutingChangedListener onRoutingChangedListener) {
        if (mTarget != null) {
            mTarget.removeOnRoutingChangedListener(onRoutingChangedListener);
        }
    }

    @Override
    public void reset() {
        if (mTarget != null) {
            // Returns the recorder to its initial state so it can be configured again, unlike
            // release.
            mTarget.reset();
        }
    }

    @Override
    public void resume() throws IllegalStateException {
        if (mTarget != null) {
            mTarget.resume();
        }
    }

    @Override
    public void setAudioChannels(int numChannels) {
        if (mTarget != null) {
            mTarget.setAudioChannels(numChannels);
        }
    }

    @Override
    public void setAudioEncoder(int audioEncoder) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setAudioEncoder(audioEncoder);
        }
    }

    @Override
    public void setAudioEncodingBitRate(int bitRate) {
        if (mTarget != null) {
            mTarget.setAudioEncodingBitRate(bitRate);
        }
    }

    @Override
    public void setAudioSamplingRate(int samplingRate) {
        if (mTarget != null) {
            mTarget.setAudioSamplingRate(samplingRate);
        }
    }

    @Override
    public void setAudioSource(int audioSource) throws IllegalStateException {
        if (mTarget != null) {
            // Audio and video sources must be set before setOutputFormat, which in turn must
            // precede the encoder, size, rate and output-file setters.
            mTarget.setAudioSource(audioSource);
        }
    }

    @Override
    public void setCamera(MtCamera camera) {
        if (mTarget != null) {
            // Unwraps the MtCamera to the platform Camera it holds. The caller must unlock that
            // camera beforehand so the recorder can use it.
            mTarget.setCamera(camera.getCamera());
        }
    }

    @Override
    public void setCaptureRate(double fps) {
        if (mTarget != null) {
            mTarget.setCaptureRate(fps);
        }
    }

    @Override
    public void setLocation(float latitude, float longitude) {
        if (mTarget != null) {
            mTarget.setLocation(latitude, longitude);
        }
    }

    @Override
    public void setMaxDuration(int max_duration_ms) throws IllegalArgumentException {
        if (mTarget != null) {
            // Value is in milliseconds. When the limit is reached, the platform reports it through
            // the OnInfoListener and stops recording.
            mTarget.setMaxDuration(max_duration_ms);
        }
    }

    @Override
    public void setMaxFileSize(long max_filesize_bytes) throws IllegalArgumentException {
        if (mTarget != null) {
            // Value is in bytes and is reported through the OnInfoListener in the same way as the
            // duration limit.
            mTarget.setMaxFileSize(max_filesize_bytes);
        }
    }

    @Override
    public void setOnErrorListener(MediaRecorder.OnErrorListener listener) {
        if (mTarget != null) {
            mTarget.setOnErrorListener(listener);
        }
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        if (mTarget != null) {
            mTarget.setOnInfoListener(listener);
        }
    }

    @Override
    public void setOrientationHint(int degrees) {
        if (mTarget != null) {
            // Degrees must be 0, 90, 180 or 270; the platform rejects other values with
            // IllegalArgumentException.
            mTarget.setOrientationHint(degrees);
        }
    }

    @Override
    public void setOutputFile(String path) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setOutputFile(path);
        }
    }

    @Override
    public void setOutputFormat(int outputFormat) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setOutputFormat(outputFormat);
        }
    }

    @Override
    public void setPreviewDisplay(Surface sv) {
        if (mTarget != null) {
            mTarget.setPreviewDisplay(sv);
        }
    }

    @Override
    public void setProfile(CamcorderProfile profile) {
        if (mTarget != null) {
            // A profile sets output format, encoders, bitrates, frame rate and size in one call;
            // it goes after the sources are set.
            mTarget.setProfile(profile);
        }
    }

    @Override
    public void setVideoEncoder(int videoEncoder) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setVideoEncoder(videoEncoder);
        }
    }

    @Override
    public void setVideoEncodingBitRate(int bitRate) {
        if (mTarget != null) {
            mTarget.setVideoEncodingBitRate(bitRate);
        }
    }

    @Override
    public void setVideoEncodingProfileLevel(int profile, int level) {
        if (mTarget != null) {
            mTarget.setVideoEncodingProfileLevel(profile, level);
        }
    }

    @Override
    public void setVideoFrameRate(int rate) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setVideoFrameRate(rate);
        }
    }

    @Override
    public void setVideoSize(int width, int height) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setVideoSize(width, height);
        }
    }

    @Override
    public void setVideoSource(int videoSource) throws IllegalStateException {
        if (mTarget != null) {
            mTarget.setVideoSource(videoSource);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mTarget != null) {
            // Only valid after a successful prepare.
            mTarget.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mTarget != null) {
            // The platform throws a RuntimeException if no valid data was recorded; reset is then
            // needed before the recorder is configured again.
            mTarget.stop();
        }
    }
}
