package com.meituan.msc.modules.manager;

public class MSCRuntimeException {
}
