package com.meituan.msc.modules.engine;

public class ErrorCodeUtils {
}
