/*
 * Wraps a ServiceConnection with an index. On either callback it logs the index, removes pending
 * messages on MultiProcessManager.timeoutHandler whose what equals that index, and then forwards
 * to the wrapped connection.
 */
package com.meituan.mtwebkit.internal.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meituan.mtwebkit.internal.Logger2;

final class IndexedServiceConnection implements ServiceConnection {
    final int index;
    final ServiceConnection connection;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Logger2.e("MultiProcessManager", "onServiceConnected index = " + this.index);
        // This runs before forwarding, so a bind that answered in time no longer triggers its
        // queued timeout message.
        MultiProcessManager.timeoutHandler.removeMessages(this.index);
        this.connection.onServiceConnected(name, binder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger2.e("MultiProcessManager", "onServiceDisconnected index = " + this.index);
        MultiProcessManager.timeoutHandler.removeMessages(this.index);
        this.connection.onServiceDisconnected(name);
    }

    IndexedServiceConnection(int index, ServiceConnection connection) {
        this.index = index;
        this.connection = connection;
    }
}
