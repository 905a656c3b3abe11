package com.meituan.msc.jse.bridge;

public class ICallFunctionContext {
    public void getTrace() {
    }
}
