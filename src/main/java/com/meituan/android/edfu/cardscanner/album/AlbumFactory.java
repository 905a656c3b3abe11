package com.meituan.android.edfu.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * A business's own album picker, set through CardScanner.setAlbumPicker.
 */
public interface AlbumFactory {
    AlbumPicker create(FragmentActivity activity, ViewGroup container, String scanParams, AlbumListener listener);
}
