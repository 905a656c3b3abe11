package com.meituan.msc.modules.container;

public interface CaptureCallback {
}
