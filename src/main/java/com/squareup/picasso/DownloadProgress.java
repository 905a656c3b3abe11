package com.squareup.picasso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress of images: the loader's one progress listener keeps how far each running
 * download has got, and forgets it when the download ends.
 */
public final class DownloadProgress {

  /** Hears the bytes read so far of a download. */
  public interface ProgressListener {
    void onProgress(String url, long bytesRead, long contentLength, boolean done);
  }

  /** Keeps the bytes read of each running download. */
  public static final class ProgressRecorder implements ProgressListener {
    final Map<String, Long> bytesReadByUrl = new ConcurrentHashMap<>();

    @Override
    public void onProgress(String url, long bytesRead, long contentLength, boolean done) {
      if (done) {
        bytesReadByUrl.remove(url);
      } else {
        bytesReadByUrl.put(url, bytesRead);
      }
    }
  }

  private static final ProgressRecorder recorder = new ProgressRecorder();

  private DownloadProgress() {
  }

  /** The loader's progress listener. */
  public static ProgressListener listener() {
    return recorder;
  }
}
