package com.meituan.msc.modules.apploader.events;

public class LoadErrorEvent {
}
