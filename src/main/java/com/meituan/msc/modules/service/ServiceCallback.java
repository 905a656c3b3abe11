package com.meituan.msc.modules.service;

public interface ServiceCallback {
}
