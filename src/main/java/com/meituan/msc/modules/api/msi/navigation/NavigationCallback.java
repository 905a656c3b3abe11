package com.meituan.msc.modules.api.msi.navigation;

public class NavigationCallback {
}
