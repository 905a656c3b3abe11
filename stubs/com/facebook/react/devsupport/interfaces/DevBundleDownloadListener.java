/* Stand-in for React Native (not served). */
package com.facebook.react.devsupport.interfaces;

public interface DevBundleDownloadListener {
    void onSuccess();

    void onProgress(String status, Integer done, Integer total);

    void onFailure(Exception cause);
}
