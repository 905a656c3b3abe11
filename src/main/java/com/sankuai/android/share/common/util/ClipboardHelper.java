package com.sankuai.android.share.common.util;

import android.content.Context;

import com.meituan.android.clipboard.Clipboard;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClipboardHelper {

    private static final HashMap<Context, ArrayList<Clipboard.InitListener>> listenersByContext = new HashMap<>();

    /**
     * Synchronized on the class to guard the shared map. The listener is registered with
     * Clipboard.init first, then kept in a list per Context. The map holds strong references to
     * both the Context and the listener.
     */
    public synchronized static void copyText(Context context, String label, String text, String extra, ClipboardCopyCallback callback) {
        ClipboardInitListener listener = new ClipboardInitListener(callback, label, text, extra);
        Clipboard.init(context, listener);

        final HashMap<Context, ArrayList<Clipboard.InitListener>> map = listenersByContext;
        ArrayList<Clipboard.InitListener> list = map.get(context);
        if (list == null) {
            list = new ArrayList<>();
            map.put(context, list);
        }
        list.add(listener); // 按 Context 保存监听
    }

    public abstract static class ClipboardCopyCallback {

        public abstract void onSuccess();

        public abstract void onFail();

    }

}
