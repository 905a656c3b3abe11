package com.eidlink.idocr.sdk;

import android.nfc.Tag;

import com.eidlink.idocr.sdk.bean.EidlinkInitParams;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;

/**
 * Plain stand-in for the eID card reader SDK. Reading an ID card or travel document needs the
 * card's secure element and the eID identity service, neither of which is rebuilt here, so every
 * read answers onFailed with code -1; after release() it answers nothing.
 */
public class EidLinkSE {
    private final EidlinkInitParams params;
    private boolean getDataFromSdk = true;
    private int travelPort;
    private boolean released;

    EidLinkSE(EidlinkInitParams params) {
        this.params = params;
    }

    public void setGetDataFromSdk(boolean getDataFromSdk) {
        this.getDataFromSdk = getDataFromSdk;
    }

    public void setHttpReadTravelPort(int port) {
        this.travelPort = port;
    }

    public void readIDCard(int type, Tag tag, OnGetResultListener listener) {
        fail(listener);
    }

    public void readTravel(Tag tag, String certNo, String certName, String certType, boolean online,
                           OnGetResultListener listener) {
        fail(listener);
    }

    public void release() {
        released = true;
    }

    private void fail(OnGetResultListener listener) {
        if (!released && listener != null) {
            listener.onFailed(-1, "eID service unavailable", params.host);
        }
    }
}
