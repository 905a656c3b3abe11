package com.meituan.msc.modules.engine;

public abstract class PageRuntimeBase {
}
