/*
 * Delayed task posted by startNfcRead; when it runs, it reports a 10002 timeout failure only if
 * the shared flag is still true, meaning no tag has arrived and startup did not already fail.
 */
package com.meituan.android.identifycardrecognizer.utils;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;

final class NfcTimeoutTask implements Runnable {

    private final boolean[] activeFlag;
    private final OnGetResultListener resultListener;

    private NfcTimeoutTask(boolean[] activeFlag, OnGetResultListener OnGetResultListener) {
        this.activeFlag = activeFlag;
        this.resultListener = OnGetResultListener;
    }

    public static Runnable create(boolean[] activeFlag, OnGetResultListener OnGetResultListener) {
        return new NfcTimeoutTask(activeFlag, OnGetResultListener);
    }

    @Override
    public void run() {
        if (activeFlag[0])
            resultListener.onFailed(10002, "NFC识读超时", "");
    }
}
