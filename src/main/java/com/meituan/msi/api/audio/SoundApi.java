/*
 * Plays short sound effects for the API layer: custom sounds from app assets or from a path
 * resolved by the file provider through a shared SoundPool, and system tones through a
 * ToneGenerator. Loading is asynchronous, so each load stores the caller's context in
 * msiContextMap under the returned sound id, and the load-complete listener removes it, plays the
 * sound and reports the id or the error. Both players are created lazily on first use and released
 * in onDestroy, which lets later calls rebuild them. releaseCustomSoundEffect unloads a sound id
 * returned earlier.
 */
package com.meituan.msi.api.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.text.TextUtils;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.log.ApiLog;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;

public class SoundApi implements IMsiApi, IContainerLifeCycle {

    private SoundPool soundPool;
    /**
     * Holds the contexts still waiting for a load result, keyed by the sound id from load; each
     * entry is removed at most once, by the load-complete listener.
     */
    private final ConcurrentHashMap<Integer, MsiContext> msiContextMap = new ConcurrentHashMap<>();
    //system sound
    private ToneGenerator toneGen;

    /**
     * Codes passed to MSIError when a request fails.
     */
    private static final int ERROR_CODE_SYSTEM_ERROR = 10001;
    private static final int ERROR_CODE_SOUNDID_INVALID = 10002;
    private static final int ERROR_CODE_PATH_ERROR = 20001;
    private static final int ERROR_CODE_PATH_EXISTS = 20002;
    private static final int ERROR_SOUND_LOAD = 20003;
    private static final int ERROR_ASSET_FILE_NOT_FOUND = 20004;

    /**
     * Playback arguments for SoundPool.play.
     */
    private static final int priority = 0;
    /**
     * 不循环
     **/
    private static final int loop = 0;
    private static final int rate = 1;
    private static final int rightVolume = 1;
    private static final int leftVolume = 1;

    /**
     * 初始化音频池
     **/
    private synchronized void initSoundPool() {
        // The null check inside this synchronized method means concurrent first calls build just
        // one pool and register one listener.
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    //同一时间只允许播放一个
                    .setMaxStreams(1)
                    .build();
            // The listener is set before any load is issued, so no completed load is missed for
            // lack of a listener.
            soundPool.setOnLoadCompleteListener((soundPool, soundId, status) -> {
                MsiContext msiContext = msiContextMap.remove(soundId);
                if (null == msiContext) {
                    ApiLog.loganLogic("音频ID " + soundId + " 对应的msiContext为空");
                    return;
                }
                // SoundPool reports 0 for a successful load; any other status fails the waiting
                // request.
                if (status != 0) {
                    msiContext.onError("音频加载失败，错误码: " + status, MSIError.getGeneralError(ERROR_SOUND_LOAD));
                } else {
                    SoundEffectResponse soundEffectResponse = new SoundEffectResponse();
                    // The sound plays as soon as it is loaded, so the caller gets the id only
                    // after playback has started.
                    soundPool.play(soundId, 1, 1, priority, loop, rate);
                    soundEffectResponse.soundId = soundId;
                    msiContext.onSuccess(soundEffectResponse);
                }
            });
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Setting the fields to null lets initSoundPool and playSystemSoundEffect create new
        // players if the API is called again.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (toneGen != null) {
            toneGen.release();
            toneGen = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @MsiApiMethod(name = "playCustomSoundEffect", request = SoundEffectParam.class, response = SoundEffectResponse.class)
    public void playCustomSoundEffect(SoundEffectParam soundEffectParam, MsiContext msiContext) {
        initSoundPool();
        // Any type other than "resource", null included, is treated as a file path.
        if ("resource".equals(soundEffectParam.type)) {
            playAudioFromAssets(soundEffectParam.filePath, msiContext);
        } else {
            playAudioFromFile(soundEffectParam.filePath, msiContext);
        }
    }

    /**
     * 从Assets目录加载音频并播放
     *
     * @param assetFileName assets下音频文件名
     * @param msiContext    msi 上下文
     */
    private void playAudioFromAssets(String assetFileName, MsiContext msiContext) {
        Context context = ApiPortalGlobalEnv.getContext();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the descriptor once load has read from it; an IOException here
        // means the asset could not be opened.
        try (AssetFileDescriptor fd = assetManager.openFd(assetFileName)) {
            int soundIndex = soundPool.load(fd, 1);
            msiContextMap.put(soundIndex, msiContext);
        } catch (IOException e) {
            msiContext.onError(400, "asset file not found", MSIError.getGeneralError(ERROR_ASSET_FILE_NOT_FOUND));
        }
    }

    /**
     * 从文件加载音频并播放
     *
     * @param filePath   文件路径
     * @param msiContext msi 上下文
     */
    private void playAudioFromFile(String filePath, MsiContext msiContext) {
        // The caller's path is mapped to a real file path first; an empty or null result is
        // rejected before any load.
        String fullFilePath = msiContext.getFileProvider().getRealPath(filePath);
        if (TextUtils.isEmpty(fullFilePath)) {
            msiContext.onError(400, "filePath is error", MSIError.getGeneralError(ERROR_CODE_PATH_ERROR));
            return;
        }
        File audioFile = new File(fullFilePath);
        if (!audioFile.exists()) {
            msiContext.onError(400, "filePath is not exists", MSIError.getGeneralError(ERROR_CODE_PATH_EXISTS));
            return;
        }
        int soundIndex = soundPool.load(fullFilePath, 1);
        msiContextMap.put(soundIndex, msiContext);
    }

    @MsiApiMethod(name = "playSystemSoundEffect", request = SystemSoundEffectParam.class)
    public void playSystemSoundEffect(SystemSoundEffectParam systemSoundEffectParam, MsiContext msiContext) {
        //  创建一个ToneGenerator
        if (toneGen == null) {
            try {
                // The constructor can throw when the audio system cannot be initialised; toneGen
                // is reset to null so the next call tries again.
                toneGen = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            } catch (Exception e) {
                toneGen = null;
                msiContext.onError(500, "system error: " + e.getMessage(), MSIError.getIgnoreError(ERROR_CODE_SYSTEM_ERROR));
                return;
            }
        }
        // soundId is used as a ToneGenerator tone type; startTone returns false when it cannot
        // play that tone.
        if (toneGen.startTone(systemSoundEffectParam.soundId)) {
            msiContext.onSuccess(null);
        } else {
            msiContext.onError(500, "soundId is invalid", MSIError.getIgnoreError(ERROR_CODE_SOUNDID_INVALID));
        }
    }
    
    @MsiApiMethod(name = "releaseCustomSoundEffect", request = ReleaseSoundEffectParam.class)
    public void releaseCustomSoundEffect(ReleaseSoundEffectParam releaseSoundEffectParam, MsiContext msiContext) {
        // A success is reported even when no pool exists yet, so releasing is harmless before any
        // sound is played.
        if (soundPool != null) {
            soundPool.unload(releaseSoundEffectParam.soundId);
        }
        msiContext.onSuccess(null);
    }
}
