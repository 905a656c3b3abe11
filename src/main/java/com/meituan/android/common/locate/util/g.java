package com.meituan.android.common.locate.util;

public interface g {
}
