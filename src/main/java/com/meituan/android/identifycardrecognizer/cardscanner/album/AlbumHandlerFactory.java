/*
 * Album factory for the card scanner: each create call returns a new NewIdCardAlbumHandler built
 * from the given activity, container view, scan parameter string and listener, and that handler
 * requires exactly two photos.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.album.AlbumFactory;
import com.meituan.android.edfu.cardscanner.album.AlbumListener;
import com.meituan.android.edfu.cardscanner.album.AlbumPicker;

public final class AlbumHandlerFactory implements AlbumFactory {

    @Override
    public AlbumPicker create(FragmentActivity albumContainer, ViewGroup viewGroup, String scanParams, AlbumListener listener) {
        return new NewIdCardAlbumHandler(albumContainer, viewGroup, scanParams, listener);
    }
}
