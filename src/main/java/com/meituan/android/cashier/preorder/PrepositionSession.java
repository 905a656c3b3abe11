/*
 * Pairs one container with its preload flag, whether it has reported ready, and the lifecycle
 * listener PaymentService attaches. PreloadLifecycleListener sets completed; PaymentService reads
 * it and sets the listener.
 */
package com.meituan.android.cashier.preorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;

public final class PrepositionSession {

  private final NeoContainer container;
  private final boolean preload;
  /**
   * Set by markCompleted when the container is ready, and never reset.
   */
  private boolean completed;
  /**
   * Null until setupContainer sets it; while null, container events are not forwarded.
   */
  private PluginLifecycle lifecycleListener;

  public PrepositionSession(final boolean preload, final NeoContainer container) {
    this.preload = preload;
    this.container = container;
  }

  @NonNull
  public NeoContainer getContainer() {
    return this.container;
  }

  @Nullable
  public PluginLifecycle getLifecycleListener() {
    return lifecycleListener;
  }

  public boolean isCompleted() {
    return completed;
  }

  public boolean isPreload() {
    return preload;
  }

  public void markCompleted() {
    completed = true;
  }

  public void setLifecycleListener(@Nullable final PluginLifecycle listener) {
    this.lifecycleListener = listener;
  }
}
