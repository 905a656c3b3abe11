/*
 * A container-side lifecycle that marks the session ready and forwards results, errors and
 * readiness to the listener PaymentService attached, if there is one.
 */
package com.meituan.android.cashier.preorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycleAdapter;

final class PreloadLifecycleListener extends PluginLifecycleAdapter {

  final PreloadContainerCallback callback;

  PreloadLifecycleListener(final PreloadContainerCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(@NonNull final ContextHolder h, final int resultCode, @Nullable final String result) {
    PluginLifecycle listener = callback.session.getLifecycleListener();
    if (listener != null) {
      listener.onResult(h, resultCode, result);
    }
  }

  @Override
  public void onError(@NonNull final ContextHolder h, final int errorCode, @Nullable final String errorMessage) {
    // The listener is read when the event fires, so events before setupContainer are not
    // forwarded.
    PluginLifecycle listener = callback.session.getLifecycleListener();
    if (listener != null) {
      listener.onError(h, errorCode, errorMessage);
      return;
    }
    // Only when no listener is attached is a failed preloaded container evicted, so it is never
    // handed out later.
    if (callback.isPreload) {
      PaymentPreloader.removeSession(callback.context);
    }
  }

  @Override
  public void onReady(@NonNull final ContextHolder h) {
    // Props are applied and the session marked completed before notifying, so a setupContainer
    // that runs later sees isCompleted as true and flushes at once.
    PaymentPreloader.applyPreloadProps(callback.session, callback.bundle);
    callback.session.markCompleted();
    //发送通知给服务的监听.
    PluginLifecycle listener = callback.session.getLifecycleListener();
    if (listener != null) {
      listener.onReady(h);
    }
  }
}
