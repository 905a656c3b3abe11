package com.meituan.msc.modules.api.msi.preload;

public class PreloadParam {
}
