package com.meituan.msc.modules.navigation;

public class NavigationModule {
}
