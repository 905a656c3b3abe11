/*
 * Wraps one platform AudioRecord, built in the constructor from the caller's parameters, and
 * forwards each call to it with no permission check and no bid.
 */
package com.meituan.android.privacy.interfaces.def;

import android.media.AudioRecord;
import com.meituan.android.privacy.interfaces.MtAudioRecord;
import java.nio.ByteBuffer;

/**
 * Unguarded fallback for MtAudioRecord, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefAudioRecord implements MtAudioRecord {
    /**
     * Protected so subclasses can reach or replace the record. Each method checks it for null,
     * then returns 0 or does nothing.
     */
    protected AudioRecord mTarget;

    public DefAudioRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        // The platform constructor throws IllegalArgumentException for invalid parameters, and
        // that exception reaches the caller.
        mTarget = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    @Override
    public void startRecording() {
        if (mTarget != null) {
            mTarget.startRecording();
        }
    }

    @Override
    public void stop() {
        if (mTarget != null) {
            mTarget.stop();
        }
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Returns the platform's count of bytes read, or its negative error code. Returns 0 when
        // there is no target.
        return mTarget == null ? 0 : mTarget.read(audioData, offsetInBytes, sizeInBytes);
    }

    @Override
    public int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        return mTarget == null ? 0 : mTarget.read(audioData, offsetInShorts, sizeInShorts);
    }

    @Override
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        return mTarget == null ? 0 : mTarget.read(audioBuffer, sizeInBytes);
    }

    @Override
    public void release() {
        if (mTarget != null) {
            mTarget.release();
        }
    }

    @Override
    public int getState() {
        // Returns 0 when there is no target, the same value as AudioRecord.STATE_UNINITIALIZED.
        return mTarget == null ? 0 : mTarget.getState();
    }

    @Override
    public int getRecordingState() {
        return mTarget == null ? 0 : mTarget.getRecordingState();
    }
}
