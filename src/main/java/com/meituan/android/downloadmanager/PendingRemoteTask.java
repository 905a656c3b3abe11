package com.meituan.android.downloadmanager;

import android.os.RemoteException;

/**
 * A call to the download service queued until the service is bound.
 */
final class PendingRemoteTask implements Runnable {

    private final MultiDownloadManager.RemoteTask task;

    PendingRemoteTask(MultiDownloadManager.RemoteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
