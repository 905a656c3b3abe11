/*
 * Clears stored data: each registered CIPStorageCenter drops its storage objects, then both
 * storage root directories, those returned for true and for false, are deleted from disk.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.Iterator;

final class StorageCleaner implements Runnable {
    @Override
    public final void run() {
        final Iterator it = CenterRegistry.centers.values().iterator();
        while (it.hasNext()) {
            ((CIPStorageCenter) it.next()).removeStorageObject();
        }
        CenterRegistry.deleteDir(new File(DigestUtil.getStorageRootDir(true)));
        CenterRegistry.deleteDir(new File(DigestUtil.getStorageRootDir(false)));
    }
}
