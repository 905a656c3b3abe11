/*
 * Reads the chosen photo's Uri through the privacy content resolver and downsamples it to the
 * configured pixel cap. The bitmap then goes to the listener, which is cast to AlbumController
 * both to recognize it and to report the result. Subclasses can override showLoading and
 * dismissLoading, which bracket recognition; the base versions do nothing, as do onOpenAlbum and
 * reset.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.privacy.interfaces.MtContentResolver;

import java.io.InputStream;

/**
 * The album picker used when the business sets none: one photo, decoded within the config's pixel
 * limit and recognized; a photo that cannot be read ends the scan with 1008.
 */
public class DefaultAlbumPicker implements AlbumPicker {
    protected final FragmentActivity hostActivity;
    protected final ViewGroup container;
    /**
     * Must be an AlbumController: any other AlbumListener makes onChoosePhoto throw
     * ClassCastException at the first cast.
     */
    public final AlbumListener listener;

    public DefaultAlbumPicker(FragmentActivity hostActivity, ViewGroup container, AlbumListener listener) {
        this.hostActivity = hostActivity;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public int getSelectCount() {
        return 1;
    }

    @Override
    public void onOpenAlbum() {
    }

    @Override
    public void onChoosePhoto(Intent data, int requestCode, int resultCode, MtContentResolver contentResolver) {
        // data must be non-null; a null Uri skips reading and falls through to the 1008 result.
        Uri uri = data.getData();
        Bitmap bitmap = null;
        if (uri != null) {
            // try-with-resources closes the stream even when decoding fails. Any exception,
            // including a failed open, leaves bitmap null.
            try (InputStream is = contentResolver.openInputStream(uri)) {
                bitmap = BitmapUtils.decodeSampledBitmap(is, CardScanner.getInstance().getConfig().getMaxPixels());
            } catch (Exception ignored) {
                bitmap = null;
            }
        }
        // A missing Uri and an unreadable photo both end here with 1008, without recognition.
        if (bitmap == null) {
            RecognizeResult result = new RecognizeResult();
            result.code = 1008;
            result.message = ErrorMessages.getMessage(1008);
            ((AlbumController) listener).onRecognizeResult(result);
            return;
        }
        // Loading is shown before recognition starts and dismissed inside the callback, before the
        // result is handed on.
        showLoading();
        ((AlbumController) listener).recognize(bitmap, new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                dismissLoading();
                ((AlbumController) listener).onRecognizeResult(result);
            }
        });
    }

    @Override
    public void reset() {
    }

    protected void showLoading() {
    }

    protected void dismissLoading() {
    }
}
