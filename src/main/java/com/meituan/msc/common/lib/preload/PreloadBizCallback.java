package com.meituan.msc.common.lib.preload;

public class PreloadBizCallback {
}
