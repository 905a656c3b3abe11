/*
 * Copies the entries returned by PikeSyncManager.getSyncMap into the map from access$4100 for the
 * same manager, and skips the copy when there is nothing to add.
 */
package com.dianping.sdk.pike.service;

import java.util.Map;

final class SyncMapTask implements Runnable {

    final PikeSyncManager manager;

    @Override
    public final void run() {
        Map map = PikeSyncManager.getSyncMap(manager);

        if (!map.isEmpty()) {
            PikeSyncManager.access$4100(manager).putAll(map);
        }
    }

    SyncMapTask(PikeSyncManager pikeSyncManager) {
        manager = pikeSyncManager;
    }
}
