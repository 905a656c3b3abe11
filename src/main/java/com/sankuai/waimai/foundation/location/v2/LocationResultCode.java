/*
 * Pairs a status code with a message, both starting as 0 and null until the setters run.
 */
package com.sankuai.waimai.foundation.location.v2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LocationResultCode {

  @StatusCode private int statusCode;
  private String message;

  /**
   * The marker has no members and SOURCE retention, so it lists no allowed codes and nothing
   * checks it at run time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface StatusCode {

  }

  @StatusCode public final int getStatusCode() {
    return statusCode;
  }

  public final String getMessage() {
    return message;
  }

  public final void setStatusCode(@StatusCode final int statusCode) {
    this.statusCode = statusCode;
  }

  public final void setMessage(final String message) {
    this.message = message;
  }


}
