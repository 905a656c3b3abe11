/*
 * Process-wide registry mapping an id to the LinkView registered under it, guarded by the
 * instance's own monitor; a lookup that misses is logged and returns null.
 */
package com.sankuai.waimai.irmo.link;

import com.sankuai.waimai.irmo.utils.InfLogger;

import java.util.HashMap;

public final class LinkManager {
    private static final LinkManager instance = new LinkManager();
    private final HashMap<String, LinkView> views = new HashMap<>();

    public final LinkView findView(String str) {
        LinkView linkView;
        synchronized (this) {
            linkView = this.views.get(str);
        }
        if (linkView != null) {
            return linkView;
        }
        InfLogger.log("IrmoLinkManager findView failed, 找不到 linkView #" + str);
        return null;
    }

    public final void registerLinkView(String str, LinkView linkView) {
        synchronized (this) {
            // A second registration under the same id replaces the first without notice.
            this.views.put(str, linkView);
        }
        InfLogger.log("IrmoLinkManager registerLinkView #" + str);
    }

    public final void unregisterLinkView(String str, LinkView linkView) {
        synchronized (this) {
            // Compared by identity, so an outdated view unregistering after a newer one took its
            // id leaves the newer entry in place.
            if (this.views.get(str) == linkView) {
                this.views.remove(str);
            } else {
                InfLogger.log("IrmoLinkManager unregisterLinkView × 已注册的linkView和传入的linkView不一致 #" + str);
                return;
            }
        }
        InfLogger.log("IrmoLinkManager unregisterLinkView #" + str);
    }

    public static LinkManager getInstance() {
        return instance;
    }
}
