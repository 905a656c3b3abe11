/*
 * Keeps one audio-device listener per scene token. Start creates an AudioDeviceService for a token
 * if none exists, stop removes and releases it, and container destroy releases every remaining
 * one. The services push changes through the dispatcher under the name onAudioDeviceChange, and
 * the callback-only methods here only declare that subscription. Start and stop are marked to run
 * on a serialized thread.
 */
package com.meituan.msi.api.audio;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;

public class AudioDeviceChangeApi implements IMsiApi, IContainerLifeCycle {

    private static final int ERROR_CODE_NO_START = 10001;
    /**
     * Maps scene token to the service that owns its broadcast receivers. A token present here
     * means its receivers are still registered.
     */
    private final ConcurrentHashMap<String, AudioDeviceService> audioDeviceMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Each service is released before the map is cleared, so no receiver stays registered
        // after the container is gone.
        Iterator<AudioDeviceService> iterator = audioDeviceMap.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
        }
        audioDeviceMap.clear();
    }

    @MsiApiMethod(name = "startAudioDeviceChange", onSerializedThread = true, request = AudioDeviceParam.class)
    public void startAudioDeviceChange(AudioDeviceParam param, MsiContext context) {
        String token = param._mt.sceneToken;
        // A null or empty token is rejected with general error 29999 before the map is touched.
        if (TextUtils.isEmpty(token)) {
            context.onError("token is empty", MSIError.getGeneralError(29999));
            return;
        }

        AudioDeviceService audioDeviceService = audioDeviceMap.get(token);
        // Calling start again with the same token reuses the existing service and still succeeds,
        // so receivers are never registered twice per token.
        if (audioDeviceService == null) {
            audioDeviceService = new AudioDeviceService(context.getMsiDispatcher());
            audioDeviceMap.put(token, audioDeviceService);
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopAudioDeviceChange", onSerializedThread = true, request = AudioDeviceParam.class)
    public void stopAudioDeviceChange(AudioDeviceParam param, MsiContext context) {
        String token = param._mt.sceneToken;
        if (TextUtils.isEmpty(token)) {
            context.onError("token is empty", MSIError.getGeneralError(29999));
            return;
        }

        // Removing rather than getting means a second stop for the same token finds nothing. That
        // call then gets the ignorable error 10001.
        AudioDeviceService audioDeviceService = audioDeviceMap.remove(token);
        if (audioDeviceService != null) {
            audioDeviceService.release();
            context.onSuccess(null);
        } else {
            context.onError("no start audio device change", MSIError.getIgnoreError(ERROR_CODE_NO_START));
        }
    }

    /**
     * 仅订阅回调事件用
     */
    @MsiApiMethod(name = "onAudioDeviceChange", response = AudioDeviceEvent.class, isCallback = true)
    public void onAudioDeviceChange(MsiContext context) {

    }

    /**
     * The body is empty, and no receiver is released here.
     */
    @MsiApiMethod(name = "offAudioDeviceChange", isCallback = true)
    public void offAudioDeviceChange(MsiContext context) {

    }

}
