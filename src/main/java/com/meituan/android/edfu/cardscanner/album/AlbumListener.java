package com.meituan.android.edfu.cardscanner.album;

/**
 * What an album picker reports to; the scanner's AlbumController is the one it is handed.
 */
public interface AlbumListener {
}
