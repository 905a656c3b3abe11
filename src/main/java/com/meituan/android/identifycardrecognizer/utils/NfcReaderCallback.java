/*
 * Reader-mode callback that startNfcRead creates for one read attempt. On a discovered tag it
 * clears the shared flag, then dispatches on action to the identity-card or travel-document
 * reader, passing the listener through. Every failure it detects, from a null tag to bad
 * parameters or a thrown exception, goes to the listener's onFailed with code 10000.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.identifycardrecognizer.EidLinkSE.EidCardReader;
import com.meituan.android.paybase.utils.PayLogger;

import org.json.JSONObject;

final class NfcReaderCallback implements NfcAdapter.ReaderCallback {

    /**
     * One-element array shared with NfcTimeoutTask; clearing element 0 is what suppresses the
     * timeout report.
     */
    private final boolean[] activeFlag;
    private final OnGetResultListener resultListener;
    private final String action;
    private final Activity activity;
    private final JSONObject data;

    private NfcReaderCallback(boolean[] activeFlag, OnGetResultListener resultListener, String action, Activity activity, JSONObject data) {
        this.activeFlag = activeFlag;
        this.resultListener = resultListener;
        this.action = action;
        this.activity = activity;
        this.data = data;
    }

    public static NfcAdapter.ReaderCallback create(boolean[] activeFlag, OnGetResultListener resultListener, String action, Activity activity, JSONObject data) {
        return new NfcReaderCallback(activeFlag, resultListener, action, activity, data);
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        try {
            // Cleared before any check, so even a null tag or an unknown action stops the timeout
            // from firing a second failure.
            activeFlag[0] = false;
            if (tag == null) {
                resultListener.onFailed(10000, "读取tag为空", "");
                return;
            }
            if (TextUtils.equals(action, "startNFCIdentityRead")) {
                EidCardReader.getInstance(activity).readIdCard(activity, tag, resultListener);
                PayLogger.logMessage("开始身份证件识读，action是startNFCIdentityRead");
            }else if (TextUtils.equals(action, "startNFCTravelRead")) {
                // optString returns an empty string for a missing key, so absent fields fail the
                // empty check below instead of passing null to readTravel.
                String identifyId = data.optString("identifyId");
                String birthDate = data.optString("birthDate");
                String endTime = data.optString("endTime");
                if (TextUtils.isEmpty(identifyId)
                        ||TextUtils.isEmpty(birthDate)
                        ||TextUtils.isEmpty(endTime)) {
                    resultListener.onFailed(10000,"三要素不合法","");
                    return;
                }
                PayLogger.logMessage("开始旅行证件识读，action是startNFCTravelRead");
                EidCardReader.getInstance(activity).readTravel(activity, tag, identifyId, birthDate, endTime,resultListener);
            } else {
                resultListener.onFailed(10000, "传入参数action异常", "");
            }
        } catch (Exception e) {
            // Exceptions are logged and reported to the listener through onFailed, since once the
            // flag is cleared no timeout report follows.
            PayLogger.reportError("NFCIdentifyUtils_tag", e.getMessage());
            resultListener.onFailed(10000, "读取tag异常", "");
        }
    }
}
