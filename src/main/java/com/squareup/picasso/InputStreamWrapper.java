package com.squareup.picasso;

import java.io.InputStream;

/**
 * Wraps a download's body stream, for example to watch its progress.
 */
public interface InputStreamWrapper {
  InputStream wrap(String url, long contentLength, InputStream stream);
}
