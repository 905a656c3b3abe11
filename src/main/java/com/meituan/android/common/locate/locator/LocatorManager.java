package com.meituan.android.common.locate.locator;

public class LocatorManager {
}
