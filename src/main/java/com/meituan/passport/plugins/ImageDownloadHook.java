/*
 * Default image hooks: the GIF download does nothing, and the bitmap download reports failure at
 * once through onLoadFailed when callbacks are given.
 */
package com.meituan.passport.plugins;

import android.graphics.Bitmap;

import com.squareup.picasso.GifDrawable;

public class ImageDownloadHook {

    public interface GifDownloadCallbacks {
        void onResourceReady(GifDrawable drawable);

        void onLoadFailed();
    }

    public interface DownloadCallbacks {
        public void onLoaded(Bitmap bitmap);

        public void onLoadFailed();
    }

    public void downloadGif(final String url, GifDownloadCallbacks callbacks) {

    }

    public void downloadBitmap(String url, DownloadCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onLoadFailed();
        }
    }


    public void downloadBitmap(String url, ReSizeDownloadHook hook) {
        // The cast selects the DownloadCallbacks overload; without it this method would call
        // itself.
        downloadBitmap(url, (DownloadCallbacks) hook);
    }

}
