package com.meituan.msc.modules.page;

public interface JarvisReporter {
}
