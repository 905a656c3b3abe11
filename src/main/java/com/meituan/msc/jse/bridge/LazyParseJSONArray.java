package com.meituan.msc.jse.bridge;

public class LazyParseJSONArray {
}
