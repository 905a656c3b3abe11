package com.meituan.android.common.unionid.oneid.util;

public class AppUtil {
}
