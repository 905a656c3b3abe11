/*
 * Default call context whose Trace belongs to the instance; DO_NOTHING_CONTEXT is one shared
 * instance.
 */
package com.meituan.msc.jse.bridge;

/**
 * 调用上下文的默认实现
 */
public class CallFunctionContext implements ICallFunctionContext {
    /** 不关心时间点的调用 */
    public static final ICallFunctionContext DO_NOTHING_CONTEXT = new CallFunctionContext();

    /**
     * Every user of the shared DO_NOTHING_CONTEXT writes into this same trace.
     */
    private final Trace trace = new Trace();

    @Override
    public Trace getTrace() {
        return trace;
    }
}
