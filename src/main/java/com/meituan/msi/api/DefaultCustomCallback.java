/*
 * Routes custom callback results to one of two contexts: a callback built from an IMsiContext
 * reports there, and all other constructors report to the MsiCustomContext. The constructors also
 * fix the fallback error used by the two-argument onFail and whether success data is passed on or
 * replaced by null.
 */
package com.meituan.msi.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;

/**
 * 自定义回调，结果转发给 IMsiContext（若有）或 MsiCustomContext
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultCustomCallback<T> implements ICustomCallback<T> {

  private MsiCustomContext msiCustomContext;

  private IMsiContext msiContext;

  private IError defaultError;

  private boolean needSuccessData = true;

  public DefaultCustomCallback(@NonNull MsiCustomContext msiCustomContext) {
    this.msiCustomContext = msiCustomContext;
  }

  public DefaultCustomCallback(@NonNull IMsiContext msiContext) {
    this.msiContext = msiContext;
  }

  public DefaultCustomCallback(@NonNull MsiCustomContext msiCustomContext, boolean needSuccessData) {
    this.msiCustomContext = msiCustomContext;
    this.needSuccessData = needSuccessData;
  }

  public DefaultCustomCallback(@NonNull MsiCustomContext msiCustomContext, @NonNull IError defaultError) {
    this.msiCustomContext = msiCustomContext;
    this.defaultError = defaultError;
  }

  public DefaultCustomCallback(@NonNull MsiCustomContext msiCustomContext, @NonNull IError defaultError, boolean needSuccessData) {
    this.msiCustomContext = msiCustomContext;
    this.defaultError = defaultError;
    this.needSuccessData = needSuccessData;
  }

  /**
   * Uses defaultError, which is null when the constructor did not take one, for example when the
   * callback was built from an IMsiContext.
   */
  @Override
  public void onFail(int errno, String message) {
    if (msiContext != null) {
      msiContext.onError(errno, message, defaultError);
    } else {
      msiCustomContext.onError(errno, message, defaultError);
    }
  }

  /**
   * Same routing as the two-argument form, but the caller's error replaces defaultError.
   */
  public void onFail(int errno, String message, IError error) {
    if (msiContext != null) {
      msiContext.onError(errno, message, error);
    } else {
      msiCustomContext.onError(errno, message, error);
    }
  }

  @Override
  public void onSuccess(T data) {
    // With needSuccessData false, every success reports null instead of the payload; only the
    // constructors taking a MsiCustomContext can clear the flag.
    if (!needSuccessData) {
      data = null;
    }

    if (msiContext != null) {
      msiContext.onSuccess(data);
    } else {
      msiCustomContext.onSuccess(data);
    }
  }
}
