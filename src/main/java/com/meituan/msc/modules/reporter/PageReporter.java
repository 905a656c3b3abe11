package com.meituan.msc.modules.reporter;

public abstract class PageReporter {
}
