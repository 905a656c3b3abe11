package com.meituan.msc.modules.preload;

public interface PreloadResultData {
}
