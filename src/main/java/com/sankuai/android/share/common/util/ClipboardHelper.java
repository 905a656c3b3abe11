package com.sankuai.android.share.common.util;

import android.content.Context;

import com.meituan.android.clipboard.Clipboard;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ClipboardHelper {

    private static final WeakHashMap<Context, ArrayList<Clipboard.InitListener>> listenersByContext = new WeakHashMap<>();

    /**
     * Synchronized on the class to guard the shared map. The listener is registered with
     * Clipboard.init first, then kept in a list per Context until it has run. The map holds the
     * Context weakly, so an entry goes away once its listeners have run and the Context is no
     * longer used.
     */
    public synchronized static void copyText(Context context, String label, String text, String extra, ClipboardCopyCallback callback) {
        ClipboardInitListener listener = new ClipboardInitListener(callback, label, text, extra);
        Clipboard.init(context, listener);

        final WeakHashMap<Context, ArrayList<Clipboard.InitListener>> map = listenersByContext;
        ArrayList<Clipboard.InitListener> list = map.get(context);
        if (list == null) {
            list = new ArrayList<>();
            map.put(context, list);
        }
        list.add(listener); // 按 Context 保存监听
    }

    /** Drops a listener that has run; its callback may hold the Context that keys its list. */
    static synchronized void release(Clipboard.InitListener listener) {
        for (ArrayList<Clipboard.InitListener> list : listenersByContext.values()) {
            list.remove(listener);
        }
    }

    public abstract static class ClipboardCopyCallback {

        public abstract void onSuccess();

        public abstract void onFail();

    }

}
