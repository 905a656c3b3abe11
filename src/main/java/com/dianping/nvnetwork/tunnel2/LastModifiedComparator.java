/*
 * A shared stateless comparator that orders File objects by modification time, oldest first.
 */
package com.dianping.nvnetwork.tunnel2;

import java.io.File;
import java.util.Comparator;

public final /* synthetic */ class LastModifiedComparator implements Comparator {
    public static final /* synthetic */ LastModifiedComparator INSTANCE = new LastModifiedComparator();

    private LastModifiedComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int mode = TunnelManager.mode;
        // The long difference is reduced to its sign rather than narrowed to int, which could flip
        // the sign for large gaps. Equal times give 0.
        long lastModified = ((File) obj).lastModified() - ((File) obj2).lastModified();
        if (lastModified < 0) {
            return -1;
        }
        if (lastModified > 0) {
            return 1;
        }
        return 0;
    }
}
