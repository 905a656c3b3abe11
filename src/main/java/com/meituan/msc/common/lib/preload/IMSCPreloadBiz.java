package com.meituan.msc.common.lib.preload;

public interface IMSCPreloadBiz {
}
