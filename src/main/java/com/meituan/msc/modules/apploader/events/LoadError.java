package com.meituan.msc.modules.apploader.events;

public class LoadError {
    public void getResource() {
    }
}
