package com.meituan.msc.modules.api.msi.api;

public class PullDownRefreshParam {
}
