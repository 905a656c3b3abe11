package com.meituan.android.msi.knb.event;

/**
 * Bridges events between the web (KNB) container and MSI. Set up once at MSI's start; the web
 * container registers with it when it is present.
 */
public class KNBEventAdapter {
    private static final KNBEventAdapter INSTANCE = new KNBEventAdapter();
    private volatile boolean inited;

    public static KNBEventAdapter getInstance() {
        return INSTANCE;
    }

    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
