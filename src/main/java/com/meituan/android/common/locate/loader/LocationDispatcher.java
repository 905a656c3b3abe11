package com.meituan.android.common.locate.loader;

public class LocationDispatcher {
}
