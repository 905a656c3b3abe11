package com.meituan.android.edfu.cardscanner.album;

import android.content.Intent;

import com.meituan.android.privacy.interfaces.MtContentResolver;

/**
 * Picks the card photos from the album: how many to pick, and what to do with the picker's result.
 */
public interface AlbumPicker {
    int getSelectCount();

    void onOpenAlbum();

    void onChoosePhoto(Intent data, int requestCode, int resultCode, MtContentResolver contentResolver);

    void reset();
}
