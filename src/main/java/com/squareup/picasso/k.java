package com.squareup.picasso;

import java.io.IOException;

import okio.Buffer;

final class k extends okio.ForwardingSource {

  final String c;
  final long d;
  final DownloadProgress.ProgressListener b;

  long a = 0;

  final com.squareup.picasso.progressive.ProgressiveDisplay e;

  k(
      okio.Source delegate,
      DownloadProgress.ProgressListener progressListener,
      String url,
      long contentLength,
      com.squareup.picasso.progressive.ProgressiveDisplay progressive) {
    super(delegate);
    this.b = progressListener;
    this.c = url;
    this.d = contentLength;
    this.e = progressive;
  }

  @Override
  public final long read(Buffer sink, long byteCount) throws IOException {
    long bytesRead = super.read(sink, byteCount);
    // The -1 returned at end of stream is not added, so a stays the total number of bytes read.
    this.a += bytesRead != -1 ? bytesRead : 0;
    // The listener is called on every read, with the last flag true only at end of stream.
    b.onProgress(c, this.a, d, bytesRead == -1);

    if (e != null && e.isActive()) {
      com.squareup.picasso.progressive.PartialImage r;
      try {
        r = ProgressStreamWrapper.decoder.decode(sink);
      } catch (OutOfMemoryError error) {
        // 内存不足时先调用 dropPartial() 再重试一次
        e.dropPartial();
        r = ProgressStreamWrapper.decoder.decode(sink);
      }
      if (e != null && r != null) {
        e.setPartial(r);
      }
    }

    return bytesRead;
  }

}
