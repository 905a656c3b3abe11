package com.meituan.msc.modules.update;

public class LoadCallback {
}
