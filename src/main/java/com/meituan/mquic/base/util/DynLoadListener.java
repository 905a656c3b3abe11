/*
 * Reacts to the dynamic loader finishing its setup by loading the "mquic" native library,
 * downloading it first when the loader reports it as not yet available. Every outcome goes to the
 * caller's LoadCallback as a status code. A failed load hands off to SoLoadRetry.scheduleRetry,
 * with base 10 when the library was already present and base 20 when it was just downloaded. Later
 * retries then report that base plus the shared attempt count.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynDownloadConfig;
import com.meituan.android.loader.DynInitCallback;
import com.meituan.android.loader.DynLoader;
import com.meituan.mquic.base.util.SoLoadRetry.LoadCallback;

import java.util.ArrayList;

final class DynLoadListener implements DynInitCallback {

    /**
     * Always "mquic", set by the constructor, so it matches the key that
     * SoLoadRetry.registerLoadListener registers this listener under.
     */
    final String soName;
    final LoadCallback callback;

    /**
     * Status codes passed to the callback: 1 means the library loaded, or failed to load, without
     * a download; 2 means a load after a successful download; 3 means the download failed. A
     * download failure schedules no retry, so it ends the process.
     */
    @Override
    public final void onInitFinished() {
        com.facebook.debug.holder.a_2.c("DynLoader", "registerInitListener finish");
        if (DynLoader.available(soName, 1)) {
            if (DynLoader.load(soName)) {
                callback.onSuccess(1);
                com.facebook.debug.holder.a_2.c("DynLoader", "\u52a0\u8f7d lib" + soName + ".so SUCCESS ");
            } else {
                callback.onFailed(1);
                com.facebook.debug.holder.a_2.c("DynLoader", "\u52a0\u8f7d lib" + soName + ".so failed");
                SoLoadRetry.scheduleRetry(soName, callback, 10);
            }
        } else {
            com.facebook.debug.holder.a_2.c("DynLoader", "\u51c6\u5907\u4e0b\u8f7d..");
            ArrayList<String> libs = new ArrayList<>();
            libs.add(soName);
            // The download config names only this one library, so a download success means the one
            // file needed here is in place.
            DynDownloadConfig.Builder builder = new DynDownloadConfig.Builder();
            builder.setLibNames(libs);
            final DynDownloadConfig configuration = builder.build();

            DynLoader.toggleDownload(new DynDownloadCallback() {
                @Override
                public final void onDynDownloadFailure() {
                    callback.onFailed(3);
                    com.facebook.debug.holder.a_2.c("DynLoader", "\u4e0b\u8f7d ERROR");
                }

                @Override
                public final void onDynDownloadSuccess() {
                    com.facebook.debug.holder.a_2.c("DynLoader", "toggleDownload \u4e0b\u8f7d SUCCESS");
                    if (DynLoader.load(soName)) {
                        callback.onSuccess(2);
                        com.facebook.debug.holder.a_2.c("DynLoader", "toggleDownload \u52a0\u8f7d lib" + soName + ".so SUCCESS ");
                    } else {
                        callback.onFailed(2);
                        com.facebook.debug.holder.a_2.c("DynLoader", "toggleDownload \u52a0\u8f7d lib" + soName + ".so failed");
                        SoLoadRetry.scheduleRetry(soName, callback, 20);
                    }
                }
            }, configuration, false);
        }
    }

    /**
     * The callback is stored as given and is called from whichever thread the loader or the retry
     * scheduler uses.
     */
    DynLoadListener(LoadCallback load_callback) {
        this.soName = "mquic";
        this.callback = load_callback;
    }
}
