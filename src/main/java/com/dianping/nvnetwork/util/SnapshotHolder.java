/*
 * Hands out a new Snapshot carrying the current version on each call. The version is private and
 * assigned only -1 at class load, so every snapshot shows -1.
 */
package com.dianping.nvnetwork.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

public final class SnapshotHolder {
    private static int snapshotVersion;

    static {
        new Handler(Looper.getMainLooper());
        new CopyOnWriteArraySet<>();
        SnapshotHolder.snapshotVersion = -1;
    }

    @NonNull
    public static Snapshot snapshot() {
        Snapshot snapshot = new Snapshot();
        snapshot.version = SnapshotHolder.snapshotVersion;
        return snapshot;
    }

    public static final class Snapshot {
        /**
         * Public and mutable, but each call returns a new object, so changing it affects only that
         * instance.
         */
        public int version;
    }

}
