package com.meituan.msc.jse.bridge;

public class CallFunctionContext {
    public static Object DO_NOTHING_CONTEXT;
}
