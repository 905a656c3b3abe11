/*
 * Declares one operation that starts a network prefetch for an activity and URL.
 */
package com.meituan.android.mrn.prenetwork;

import android.app.Activity;
import android.net.Uri;

public interface IPreNetworkManager {
    void prefetch(Activity activity, Uri url);
}
