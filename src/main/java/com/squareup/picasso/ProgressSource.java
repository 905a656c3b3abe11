/*
 * Counts bytes as they pass through and reports the running total to the listener after each read.
 * While the ProgressiveDisplay is active, it also decodes the sink into a partial image and hands
 * it over.
 */
package com.squareup.picasso;

import java.io.IOException;

import okio.Buffer;

final class ProgressSource extends okio.ForwardingSource {

  final String url;
  final long contentLength;
  final DownloadProgress.ProgressListener listener;

  long totalBytesRead = 0;

  final com.squareup.picasso.progressive.ProgressiveDisplay progressive;

  ProgressSource(
      okio.Source delegate,
      DownloadProgress.ProgressListener progressListener,
      String url,
      long contentLength,
      com.squareup.picasso.progressive.ProgressiveDisplay progressive) {
    super(delegate);
    this.listener = progressListener;
    this.url = url;
    this.contentLength = contentLength;
    this.progressive = progressive;
  }

  @Override
  public final long read(Buffer sink, long byteCount) throws IOException {
    long bytesRead = super.read(sink, byteCount);
    // The -1 returned at end of stream is not added, so totalBytesRead stays the total number of
    // bytes read.
    this.totalBytesRead += bytesRead != -1 ? bytesRead : 0;
    // Example: reads returning 8192, 8192 and -1 report totals 8192, 16384 and 16384, the last
    // with the end flag true.
    listener.onProgress(url, this.totalBytesRead, contentLength, bytesRead == -1);

    if (progressive != null && progressive.isActive()) {
      com.squareup.picasso.progressive.PartialImage r;
      try {
        // The whole sink is decoded, and it can hold more than this read's bytes.
        r = ProgressStreamWrapper.decoder.decode(sink);
      } catch (OutOfMemoryError error) {
        // 内存不足时先调用 dropPartial() 再重试一次
        progressive.dropPartial();
        // A second OutOfMemoryError is not caught and leaves read.
        r = ProgressStreamWrapper.decoder.decode(sink);
      }
      if (progressive != null && r != null) {
        progressive.setPartial(r);
      }
    }

    return bytesRead;
  }

}
