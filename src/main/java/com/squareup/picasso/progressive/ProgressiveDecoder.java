package com.squareup.picasso.progressive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okio.Buffer;

/**
 * Decodes the bytes a download has so far into a partial image, leaving the buffer as it is.
 */
public final class ProgressiveDecoder {

  /** The partial image, or null when the bytes do not decode yet. */
  public PartialImage decode(Buffer buffer) {
    byte[] bytes = buffer.snapshot().toByteArray();
    Bitmap bitmap = bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    return bitmap == null ? null : new PartialImage(bitmap);
  }
}
