/*
 * Sets the capture contract: an implementation captures a view inside its window and passes a
 * result code and an optional bitmap to a listener that may run on any thread. SubBitmap pairs a
 * bitmap with an x/y offset.
 */
package com.meituan.android.mrn.whitescreen.screenshot;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Screenshot {
    interface ScreenshotDoneListener {
        @AnyThread
        void onScreenshotDone(int resultCode, @Nullable Bitmap bitmap);
    }

    class SubBitmap {
        @NonNull
        public Bitmap bitmap;
        public int x, y;

        public SubBitmap(int x, int y, @NonNull Bitmap bitmap) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
        }
    }

    void destroy();

    void screenShot(@NonNull Window window, @NonNull View surfaceView, @NonNull ScreenshotDoneListener listener);
}
