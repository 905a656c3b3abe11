package com.meituan.msc.common.utils;

public class ActivityHelper {
}
