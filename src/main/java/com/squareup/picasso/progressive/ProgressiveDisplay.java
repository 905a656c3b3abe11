package com.squareup.picasso.progressive;

/**
 * The progressive display of one download: it keeps the latest partial image while the
 * download of a known length runs.
 */
public final class ProgressiveDisplay {
  final String url;
  final long contentLength;
  private boolean active;
  private PartialImage partial;

  public ProgressiveDisplay(String url, long contentLength) {
    this.url = url;
    this.contentLength = contentLength;
    this.active = contentLength > 0;
  }

  /** True while partial images are wanted. */
  public boolean isActive() {
    return active;
  }

  /** Memory ran short: drops the partial image kept so far. */
  public void dropPartial() {
    partial = null;
  }

  /** A new partial image. */
  public void setPartial(PartialImage partial) {
    this.partial = partial;
  }
}
