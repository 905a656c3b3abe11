package com.meituan.android.common.locate.fusionlocation.strategy;

public class LocationStrategy {
}
