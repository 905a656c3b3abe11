/*
 * Clears cached data: each registered CIPStorageCenter drops its cache objects, then both cache
 * root directories, those returned for true and for false, are deleted from disk.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.Iterator;

final class CacheCleaner implements Runnable {
    @Override
    public final void run() {
        final Iterator it = CenterRegistry.centers.values().iterator();
        while (it.hasNext()) {
            ((CIPStorageCenter) it.next()).removeCacheObject();
        }
        CenterRegistry.deleteDir(new File(DigestUtil.getCacheRootDir(true)));
        CenterRegistry.deleteDir(new File(DigestUtil.getCacheRootDir(false)));
    }
}
