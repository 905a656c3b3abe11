package com.meituan.msi.module;

import android.content.Context;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;

/**
 * A source of global events (login, network, screen capture, ...) that a portal registers
 * while its container lives, sending the events through the portal's dispatcher.
 */
public interface ApiModule {
    void setMsiContext(MsiContext context);

    void register(Context context, IMsiDispatcher dispatcher);

    void unRegister(Context context);
}
