package com.meituan.android.privacy.interfaces;

/**
 * A permission callback that the guard always invokes on the main thread.
 */
public interface IPermissionMainCallback extends IPermissionCallback {
}
