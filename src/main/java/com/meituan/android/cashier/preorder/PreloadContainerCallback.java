/*
 * An adapter result installed on each new container. It carries the session, bundle, preload flag
 * and context so the lifecycle it creates can update the session and evict failed preloads.
 * onFinish does nothing.
 */
package com.meituan.android.cashier.preorder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.recce.offline.OfflineBundle;

final class PreloadContainerCallback implements ContainerAdapter.AdapterResult {

  final PrepositionSession session;
  final OfflineBundle bundle;
  final boolean isPreload;
  final Context context;

  PreloadContainerCallback(final PrepositionSession session, final OfflineBundle bundle, final boolean isPreload, final Context context) {
    this.session = session;
    this.bundle = bundle;
    this.isPreload = isPreload;
    this.context = context;
  }

  @NonNull
  @Override
  public PluginLifecycle createLifecycle() {
    // Returns a fresh listener on each call; every one reads these same final fields.
    return new PreloadLifecycleListener(this);
  }

  @Override
  public void onFinish() {

  }
}
