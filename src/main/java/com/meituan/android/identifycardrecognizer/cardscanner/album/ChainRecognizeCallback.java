/*
 * Chains recognition of the two album photos. When the first photo's result arrives, it is added
 * to the owner's shared MultiRecognizeResult, and the listener, cast to AlbumController, is asked
 * to recognize the bitmap at index 1. The inner callback hides loading, adds the second result and
 * passes the combined result to the listener.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.album.AlbumController;
import com.meituan.android.edfu.cardscanner.album.AlbumListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.identifycardrecognizer.cardscanner.maskview.MultiRecognizeResult;

import java.util.List;

final class ChainRecognizeCallback implements RecognizeCallback {
    final NewIdCardAlbumHandler owner;
    final List images;

    @Override
    public void onResult(RecognizeResult recognizeResult) {
        /*
         用于本地相册打点
        */
        owner.multiResult.addResult(recognizeResult);

        AlbumListener listener = owner.listener;
        // Index 1 is the second photo; NewIdCardAlbumHandler passes exactly two bitmaps and has
        // already recognized index 0.
        Bitmap bitmap = (Bitmap) images.get(1);
        RecognizeCallback callback = new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult recognizeResult) {
                owner.dismissLoading();
                owner.multiResult.addResult(recognizeResult);

                AlbumListener listener1 = owner.listener;
                MultiRecognizeResult rr = owner.multiResult;

                ((AlbumController) listener1).onRecognizeResult(rr);
            }
        };
        ((AlbumController) listener).recognize(bitmap, callback);
    }

    ChainRecognizeCallback(NewIdCardAlbumHandler newIdCardAlbumHandler, List list) {
        this.owner = newIdCardAlbumHandler;
        this.images = list;
    }
}
