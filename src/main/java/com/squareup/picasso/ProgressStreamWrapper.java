/*
 * Wraps a download stream so its reads report progress and feed progressive decoding; a null or
 * empty url, or any Throwable during setup, returns the original stream.
 */
package com.squareup.picasso;

import android.text.TextUtils;

import java.io.InputStream;

public final class ProgressStreamWrapper implements InputStreamWrapper {

  /**
   * Shared by every ProgressSource, which decodes through this static field.
   */
  static com.squareup.picasso.progressive.ProgressiveDecoder decoder =
      new com.squareup.picasso.progressive.ProgressiveDecoder();

  public final InputStream wrap(String url, long contentLength, InputStream stream) {
    if (TextUtils.isEmpty(url)) {
      return stream;
    }

    try {
      okio.Source source = okio.Okio.source(stream);
      com.squareup.picasso.progressive.ProgressiveDisplay progressive =
          new com.squareup.picasso.progressive.ProgressiveDisplay(url, contentLength);
      // A listener of another type throws ClassCastException here, which is caught below.
      DownloadProgress.ProgressRecorder listener =
          (DownloadProgress.ProgressRecorder) DownloadProgress.listener();
      listener.onProgress(url, 0, contentLength, false);
      return okio.Okio.buffer(new ProgressSource(source, listener, url, contentLength, progressive))
          .inputStream();
    } catch (Throwable e) {
      // 出错时回退为原始流
    }

    return stream;
  }
}
