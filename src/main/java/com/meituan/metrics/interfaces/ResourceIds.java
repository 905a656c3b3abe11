package com.meituan.metrics.interfaces;

public class ResourceIds {
}
