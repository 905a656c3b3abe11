/*
 * Wraps an Android MediaRecorder behind the MtMediaRecorder interface, creating the underlying
 * recorder only if a microphone permission check for the given business key passes in the
 * constructor. Every method first checks that the recorder exists, so without permission, or after
 * release, calls do nothing, getMaxAmplitude yields 0 and getSurface yields null. The
 * configuration setters and listener methods forward straight to the recorder. The prepare, start,
 * stop, pause and resume methods each wrap their recorder call in a SystemCall and hand it to the
 * instance's MtSystemCallManager, along with a call name, the business key and the Microphone
 * permission.
 */
package com.meituan.android.privacy.proxy;

import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtCamera;
import com.meituan.android.privacy.interfaces.MtMediaRecorder;

import java.io.IOException;

public class MtMediaRecorderImpl implements MtMediaRecorder {
    /**
     * Null until the constructor's permission check succeeds, and null again after release; every
     * method's null check depends on this.
     */
    private MediaRecorder mediaRecorder = null;
    /**
     * Used once in the permission check and passed again with every system call.
     */
    private String bizKey;
    private MtSystemCallManager systemCallManager;

    public MtMediaRecorderImpl(String bizKey) {
        this.bizKey = bizKey;
        systemCallManager = new MtSystemCallManager();
        // Permission is checked only here, so if it is granted later this instance still has no
        // recorder and a new instance is needed.
        if (PermissionHelperWithLog.hasPermission("Microphone", bizKey, PermissionHelperWithLog.MID_MEDIA)) {
            mediaRecorder = new MediaRecorder();
        }
    }

    /**
     * RequiresApi is a lint hint only; this method adds no runtime version check of its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void addOnRoutingChangedListener(AudioRouting.OnRoutingChangedListener onRoutingChangedListener, Handler handler) {
        if (mediaRecorder != null) {
            mediaRecorder.addOnRoutingChangedListener(onRoutingChangedListener, handler);
        }
    }

    @Override
    public int getMaxAmplitude() throws IllegalStateException {
        // Returns 0 when there is no recorder, so callers cannot tell a missing recorder from a
        // silent reading.
        return mediaRecorder != null ? mediaRecorder.getMaxAmplitude() : 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Surface getSurface() {
        // Returns null when there is no recorder, so callers must null-check before using the
        // surface.
        return mediaRecorder != null ? mediaRecorder.getSurface() : null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void pause() throws IllegalStateException {
        if (mediaRecorder != null) {
            // The value returned by getSystemCallResult is discarded; pause itself runs only if
            // the manager invokes call().
            systemCallManager.getSystemCallResult("md.pause", bizKey, new String[]{"Microphone"}, new MtSystemCallManager.SystemCall<Void>() {
                @Override
                public Void call() {
                    mediaRecorder.pause();
                    return null;
                }
            }, false);
        }
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        if (mediaRecorder != null) {
            // The anonymous SystemCall can capture only effectively final locals, so a one-element
            // array serves as a writable slot for the exception raised inside call(). If the
            // manager never invokes call(), the slot stays null and prepare returns without
            // throwing.
            final IOException[] prepareError = new IOException[1];
            systemCallManager.getSystemCallResult("md.prepare", bizKey, new String[]{"Microphone"}, new MtSystemCallManager.SystemCall<Void>() {
                @Override
                public Void call() {
                    // An IOException from prepare is caught here and passed on to the caller
                    // once the system call returns.
                    try {
                        mediaRecorder.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        prepareError[0] = e;
                    }
                    return null;
                }
            }, false);
            // The exception is rethrown only after getSystemCallResult has returned, so the caller
            // sees the same IOException that MediaRecorder raised.
            if (prepareError[0] != null) {
                throw prepareError[0];
            }
        }
    }

    @Override
    public void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            // Clearing the field makes every later call a no-op, including a second release. A
            // recorder cannot be reused after this, and a new instance is needed.
            mediaRecorder = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void removeOnRoutingChangedListener(AudioRouting.OnRoutingChangedListener onRoutingChangedListener) {
        if (mediaRecorder != null) {
            mediaRecorder.removeOnRoutingChangedListener(onRoutingChangedListener);
        }
    }

    @Override
    public void reset() {
        if (mediaRecorder != null) {
            // Unlike release, reset keeps the recorder, so the same instance can be configured
            // again.
            mediaRecorder.reset();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void resume() throws IllegalStateException {
        if (mediaRecorder != null) {
            systemCallManager.getSystemCallResult("md.resume", bizKey, new String[]{"Microphone"}, new MtSystemCallManager.SystemCall<Void>() {
                @Override
                public Void call() {
                    mediaRecorder.resume();
                    return null;
                }
            }, false);
        }
    }

    @Override
    public void setAudioChannels(int numChannels) {
        if (mediaRecorder != null) {
            mediaRecorder.setAudioChannels(numChannels);
        }
    }

    @Override
    public void setAudioEncoder(int audioEncoder) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setAudioEncoder(audioEncoder);
        }
    }

    @Override
    public void setAudioEncodingBitRate(int bitRate) {
        if (mediaRecorder != null) {
            mediaRecorder.setAudioEncodingBitRate(bitRate);
        }
    }

    @Override
    public void setAudioSamplingRate(int samplingRate) {
        if (mediaRecorder != null) {
            mediaRecorder.setAudioSamplingRate(samplingRate);
        }
    }

    @Override
    public void setAudioSource(int audioSource) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setAudioSource(audioSource);
        }
    }

    @Override
    public void setCamera(MtCamera camera) {
        if (mediaRecorder != null) {
            // The camera argument is dereferenced only when a recorder exists. A null camera
            // therefore throws NullPointerException only in that case.
            mediaRecorder.setCamera(camera.getCamera());
        }
    }

    @Override
    public void setCaptureRate(double fps) {
        if (mediaRecorder != null) {
            mediaRecorder.setCaptureRate(fps);
        }
    }

    @Override
    public void setLocation(float latitude, float longitude) {
        if (mediaRecorder != null) {
            mediaRecorder.setLocation(latitude, longitude);
        }
    }

    @Override
    public void setMaxDuration(int max_duration_ms) throws IllegalArgumentException {
        if (mediaRecorder != null) {
            mediaRecorder.setMaxDuration(max_duration_ms);
        }
    }

    @Override
    public void setMaxFileSize(long max_filesize_bytes) throws IllegalArgumentException {
        if (mediaRecorder != null) {
            mediaRecorder.setMaxFileSize(max_filesize_bytes);
        }
    }

    @Override
    public void setOnErrorListener(MediaRecorder.OnErrorListener listener) {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(listener);
        }
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        if (mediaRecorder != null) {
            mediaRecorder.setOnInfoListener(listener);
        }
    }

    @Override
    public void setOrientationHint(int degrees) {
        if (mediaRecorder != null) {
            mediaRecorder.setOrientationHint(degrees);
        }
    }

    @Override
    public void setOutputFile(String path) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setOutputFile(path);
        }
    }

    @Override
    public void setOutputFormat(int outputFormat) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setOutputFormat(outputFormat);
        }
    }

    @Override
    public void setPreviewDisplay(Surface sv) {
        if (mediaRecorder != null) {
            mediaRecorder.setPreviewDisplay(sv);
        }
    }

    @Override
    public void setProfile(CamcorderProfile profile) {
        if (mediaRecorder != null) {
            mediaRecorder.setProfile(profile);
        }
    }

    @Override
    public void setVideoEncoder(int videoEncoder) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setVideoEncoder(videoEncoder);
        }
    }

    @Override
    public void setVideoEncodingBitRate(int bitRate) {
        if (mediaRecorder != null) {
            mediaRecorder.setVideoEncodingBitRate(bitRate);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setVideoEncodingProfileLevel(int profile, int level) {
        if (mediaRecorder != null) {
            mediaRecorder.setVideoEncodingProfileLevel(profile, level);
        }
    }

    @Override
    public void setVideoFrameRate(int rate) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setVideoFrameRate(rate);
        }
    }

    @Override
    public void setVideoSize(int width, int height) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setVideoSize(width, height);
        }
    }

    @Override
    public void setVideoSource(int videoSource) throws IllegalStateException {
        if (mediaRecorder != null) {
            mediaRecorder.setVideoSource(videoSource);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mediaRecorder != null) {
            // Start is routed through the system call manager like prepare. Its result is
            // discarded, and the recorder starts only if call() is invoked.
            systemCallManager.getSystemCallResult("md.start", bizKey, new String[]{"Microphone"}, new MtSystemCallManager.SystemCall<Void>() {
                @Override
                public Void call() {
                    mediaRecorder.start();
                    return null;
                }
            }, false);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mediaRecorder != null) {
            // Stop follows the same path as start, under its own call name, so both ends of a
            // recording pass through the manager.
            systemCallManager.getSystemCallResult("md.stop", bizKey, new String[]{"Microphone"}, new MtSystemCallManager.SystemCall<Void>() {
                @Override
                public Void call() {
                    mediaRecorder.stop();
                    return null;
                }
            }, false);
        }
    }
}
