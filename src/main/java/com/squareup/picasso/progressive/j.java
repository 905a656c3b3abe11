package com.squareup.picasso.progressive;

/**
 * The progressive display of one download: it keeps the latest partial image while the
 * download of a known length runs.
 */
public final class j {
  final String a;
  final long b;
  private boolean c;
  private PartialImage d;

  public j(String url, long contentLength) {
    this.a = url;
    this.b = contentLength;
    this.c = contentLength > 0;
  }

  /** True while partial images are wanted. */
  public boolean k() {
    return c;
  }

  /** Memory ran short: drops the partial image kept so far. */
  public void l() {
    d = null;
  }

  /** A new partial image. */
  public void i(PartialImage partial) {
    d = partial;
  }
}
