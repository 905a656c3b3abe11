package com.meituan.msc.modules.service;

public class ServiceBridge {
    public void flush() {
    }
}
