/*
 * Mutable holder for the data passed with a container lifecycle event; callers fill only the
 * fields that the event needs.
 */
package com.meituan.android.mrn.event;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public class MRNContainerLifecycleParams {
    public String enterUri;
    /**
     * -1 marks a page or scene id that was never set.
     */
    public int PageId = -1;
    public String bundleName;
    public int sceneId = -1;

    public Configuration newConfig;
    public int keyCode;
    public KeyEvent keyEvent;
    public Activity activity;
    public Bundle bundle;

    @NonNull
    @Override
    public String toString() {
        // Lists only the identifying fields, not the event-specific ones.
        return super.toString() + " bundleName:" + bundleName + " sceneId: " + sceneId + " PageId:"
                + PageId + " enterUri:" + enterUri;
    }
}
