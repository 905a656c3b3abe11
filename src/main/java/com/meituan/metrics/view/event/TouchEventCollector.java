package com.meituan.metrics.view.event;

public class TouchEventCollector {
}
