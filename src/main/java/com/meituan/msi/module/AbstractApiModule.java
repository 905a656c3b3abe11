package com.meituan.msi.module;

import android.content.Context;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.DispatcherWrapper;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.util.ParamChekUtil;

/**
 * Base of a module: keeps its context and dispatcher and sends its events to the front end or
 * to the container itself.
 */
public abstract class AbstractApiModule implements ApiModule {
    protected MsiContext msiContext;
    protected IMsiDispatcher dispatcher;

    @Override
    public void setMsiContext(MsiContext context) {
        this.msiContext = context;
    }

    @Override
    public final void register(Context context, IMsiDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        register(context, msiContext);
    }

    @Override
    public final void unRegister(Context context) {
        unRegister(context, msiContext);
        this.dispatcher = null;
    }

    protected void dispatchEventToFe(String eventName, Object data) {
        IMsiDispatcher current = dispatcher;
        if (current != null) {
            current.dispatchEvent(eventName, data);
        }
    }

    protected void dispatchEventToContainer(String eventName, Object data) {
        IMsiDispatcher current = dispatcher;
        if (current instanceof DispatcherWrapper) {
            ((DispatcherWrapper) current).dispatchInner(eventName, ParamChekUtil.toJson(data));
        }
    }

    protected abstract void register(Context context, MsiContext msiContext);

    protected abstract void unRegister(Context context, MsiContext msiContext);

    /**
     * Name of the event this module sends, for logs and switches.
     */
    protected abstract String getConfigName();
}
