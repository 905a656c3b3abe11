package com.meituan.android.common.locate.strategy;

public class LocateStrategy {
}
