/*
 * Wraps one process-wide EidLinkSE instance that reads identity and travel documents from an NFC
 * tag. getInstance builds it lazily under a class lock, and the constructor creates and configures
 * the SDK. release tears the SDK down and clears the singleton, so the next getInstance call
 * creates a fresh one. Both read methods drop the request without calling the listener when the
 * activity is destroyed or finishing, or when any argument or the SDK is missing.
 */
package com.meituan.android.identifycardrecognizer.EidLinkSE;

import android.app.Activity;
import android.content.Context;
import android.nfc.Tag;

import com.eidlink.idocr.sdk.EidLinkSE;
import com.eidlink.idocr.sdk.EidLinkSEFactory;
import com.eidlink.idocr.sdk.bean.EidlinkInitParams;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.common.locate.fusionlocation.featues.JarvisInternals;

public final class EidCardReader {
    private EidCardReader(Context context) {
        if (sdk == null) {
            sdk = EidLinkSEFactory.getEidLinkSE(new EidlinkInitParams(context, "YOUR_EIDLINK_APP_ID",
                    "es.eidlink.com", JarvisInternals.getPort(false), 52302));
            sdk.setGetDataFromSdk(false);
        }
    }

    public static EidCardReader getInstance(Context context) {
        if (instance == null) {
            synchronized (EidCardReader.class) {
                if (instance == null) {
                    instance = new EidCardReader(context);
                }
            }
        }
        return instance;
    }

    public final void release() {
        if (sdk != null) {
            sdk.release();
        }
        // Clearing instance makes a later getInstance build a new reader and SDK instead of
        // returning this released one.
        instance = null;
    }

    public final void readIdCard(Activity activity, Tag tag, OnGetResultListener onGetResultListener) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && tag != null && onGetResultListener != null && sdk != null) {
            sdk.readIDCard(1, tag, onGetResultListener);
        }
    }

    public final void readTravel(Activity activity, Tag tag, String certNo, String certName,
                                 String certType, OnGetResultListener onGetResultListener) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && tag != null && onGetResultListener != null && sdk != null) {
            // The travel port is set again before every travel read, separately from the port
            // given when the SDK was created.
            sdk.setHttpReadTravelPort(JarvisInternals.getPort(true));
            sdk.readTravel(tag, certNo, certName, certType, true, onGetResultListener);
        }
    }

    private static volatile EidCardReader instance;
    private EidLinkSE sdk;
}
