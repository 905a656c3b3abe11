/*
 * Entry points for reading an identity or travel document over NFC. loadEidSo must succeed first,
 * either directly or through its download callback, because getNfcState reports 0 until the
 * soLoaded flag is set. startNfcRead then turns on reader mode with a NfcReaderCallback and arms a
 * NfcTimeoutTask. The two share a one-element boolean array, so the timeout stays silent once a
 * tag arrives or startup fails. disableReaderMode releases the adapter, and openNfcSettings sends
 * the user to the system NFC switch.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.DynDownloadConfig;
import com.meituan.android.paybase.utils.PayLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NfcIdentifyUtils {
    //是否已加载so文件
    private static boolean soLoaded;

    /**
     * 释放NFC资源。
     *
     * @param activity 调用方Activity。
     */
    public static boolean disableReaderMode(Activity activity) {
        // Returns false without touching the adapter when the activity is null, destroyed or
        // finishing, and also when the call throws; a device with no NFC adapter still returns
        // true.
        try {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(activity);
            }
            return true;
        } catch (Exception e) {
            PayLogger.reportError("NFCIdentifyUtils_disableReaderMode", e.getMessage());
            return false;
        }
    }

    /**
     * 加载libeidjni.so文件，只有加载成功后，才能开启nfc读卡功能
     */
    public static void loadEidSo() {
        try {
            //先判断是否可用，已经ready的情况下直接load
            if (DynLoader.available("eidjni", 1)) {
                if (DynLoader.load("eidjni")) {
                    soLoaded = true;
                    PayLogger.logMessage("DynLoader插件可用，libeidjni.so文件加载成功");
                } else {
                    PayLogger.logWithTags("DynLoader插件可用，但libeidjni.so文件加载失败", PayLogger.errorTags);
                }
            } else {
                // When the library is not yet available, a download is requested and the library
                // is loaded in the success callback, so soLoaded turns true later rather than by
                // the time this method returns.
                List<String> libraries = new ArrayList<>();
                libraries.add("eidjni");
                DynDownloadConfig.Builder builder = new DynDownloadConfig.Builder();
                builder.setLibNames(libraries);
                DynDownloadConfig config = builder.build();
                DynLoader.toggleDownload(new DynDownloadCallback() {
                    @Override
                    public void onDynDownloadSuccess() {
                        if (DynLoader.load("eidjni")) {
                            soLoaded = true;
                            PayLogger.logMessage("DynLoader手动加载成功，libeidjni.so文件加载成功");
                        } else {
                            PayLogger.logWithTags("DynLoader手动加载成功，但libeidjni.so文件加载失败", PayLogger.errorTags);
                        }
                    }

                    @Override
                    public void onDynDownloadFailure() {
                        PayLogger.logWithTags("DynLoader手动加载失败，libeidjni.so文件加载失败", PayLogger.errorTags);
                    }
                }, config, false);
            }
        } catch (Exception e) {
            PayLogger.reportError("NFCIdentifyUtils_dynLoadSo", e.getMessage());
        }
    }

    /**
     * Returns 0 when the library is not loaded, the activity is unusable, the device has no
     * adapter or a check throws. Returns 1 when an adapter exists but NFC is switched off, and 2
     * when it is on.
     */
    public static int getNfcState(Activity activity) {
        try {
            if (!soLoaded) {
                return 0;
            }
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return 0;
            }
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (nfcAdapter == null) {
                return 0;
            }
            return nfcAdapter.isEnabled() ? 2 : 1;
        } catch (Exception e) {
            PayLogger.reportError("NFCIdentifyUtils_isNFCAvailable", e.getMessage());
        }
        return 0;
    }


    /**
     * 跳转系统NFC设置页面。
     *
     * @param activity 当前Activity。
     * @return 是否跳转成功。
     */
    public static boolean openNfcSettings(Activity activity) {
        try {
            // A null activity throws here and is caught, so the result is false rather than a
            // crash.
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            //有序地处理一些无法预知的错误
            PayLogger.reportError("NFCIdentifyUtils_jumpToNFCSetting", e.getMessage());
            return false;
        }
    }

    /**
     * 开始NFC读卡。
     *
     * @param activity 调用方 Activity。
     */
    public static void startNfcRead(Activity activity, OnGetResultListener OnGetResultListener, JSONObject data,
              String action) {
        // An unusable activity returns silently, without calling the listener.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (data == null) {
            OnGetResultListener.onFailed(10000, "传入data为空", "");
            return;
        }
        // optInt gives 0 when "timeout" is missing or not numeric, so the timeout task is queued
        // to run as soon as the looper reaches it.
        int timeout = data.optInt("timeout");
        // Shared with the timeout task and reader callback. Every later path in this method that
        // reports a failure sets it to false first, so the timeout does not report a second
        // failure.
        final boolean[] activeFlag = {true};
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. It sits outside the try, so a failure here propagates to the caller.
        Handler handler = new Handler();
        handler.postDelayed(
                NfcTimeoutTask.create(activeFlag, OnGetResultListener),
                timeout);
        try {
            NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
                activeFlag[0] = false;
                OnGetResultListener.onFailed(0, "NFC不可用", "");
                return;
            }
            Bundle bundle = new Bundle();
            // tag 存在检测的间隔（毫秒）
            bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
            // Enables every listed tag technology, so the card is picked up whichever type it
            // presents.
            int readerMode = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                    | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE;
            defaultAdapter.enableReaderMode(activity, NfcReaderCallback.create(activeFlag, OnGetResultListener, action, activity, data),
                    readerMode, bundle);
        } catch (Exception e) {
            //兜住启动NFC相关问题
            activeFlag[0] = false;
            PayLogger.reportError("NFCIdentifyUtils_enableReaderMode", e.getMessage());
            OnGetResultListener.onFailed(0, "NFC开启异常", "");
        }
    }

    /**
     * Sets the loaded flag directly, for when the library was loaded outside loadEidSo;
     * getNfcState then stops returning 0 on that account.
     */
    public static void markSoLoaded() {
        soLoaded = true;
    }
}
