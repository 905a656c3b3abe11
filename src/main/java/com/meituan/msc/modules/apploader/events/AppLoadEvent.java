package com.meituan.msc.modules.apploader.events;

public class AppLoadEvent {
}
