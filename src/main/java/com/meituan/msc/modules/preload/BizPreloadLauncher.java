package com.meituan.msc.modules.preload;

public class BizPreloadLauncher {
}
