package com.meituan.msc.modules.engine;

public class EngineUtils {
}
