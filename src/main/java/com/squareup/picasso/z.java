package com.squareup.picasso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress of images: the loader's one progress listener keeps how far each running
 * download has got, and forgets it when the download ends.
 */
public final class z {

  /** Hears the bytes read so far of a download. */
  public interface c_2 {
    void a(String url, long bytesRead, long contentLength, boolean done);
  }

  /** Keeps the bytes read of each running download. */
  public static final class a_2 implements c_2 {
    final Map<String, Long> a = new ConcurrentHashMap<>();

    @Override
    public void a(String url, long bytesRead, long contentLength, boolean done) {
      if (done) {
        a.remove(url);
      } else {
        a.put(url, bytesRead);
      }
    }
  }

  private static final a_2 b = new a_2();

  private z() {
  }

  /** The loader's progress listener. */
  public static c_2 a() {
    return b;
  }
}
