/*
 * A shared stateless comparator that orders TunnelItem objects by ascending getSortKey.
 */
package com.dianping.nvnetwork.tunnel2;

import java.util.Comparator;

public final /* synthetic */ class SortKeyComparator implements Comparator {
    public static final /* synthetic */ SortKeyComparator INSTANCE = new SortKeyComparator();

    private SortKeyComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int mode = TunnelManager.mode;
        // The sign of the subtraction sets the order: keys 3 and 7 give -4, so the first item
        // sorts earlier.
        return ((TunnelManager.TunnelItem) obj).getSortKey() - ((TunnelManager.TunnelItem) obj2).getSortKey();
    }
}
