/*
 * Exposes AudioRecord's start, read, stop and release steps and its two state getters, with read
 * overloads for byte, short and ByteBuffer targets.
 */
package com.meituan.android.privacy.interfaces;

import java.nio.ByteBuffer;

/**
 * AudioRecord behind the privacy guard.
 */
public interface MtAudioRecord {
    void startRecording();

    void stop();

    int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

    int read(short[] audioData, int offsetInShorts, int sizeInShorts);

    int read(ByteBuffer audioBuffer, int sizeInBytes);

    void release();

    int getState();

    int getRecordingState();
}
