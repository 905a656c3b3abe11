package com.meituan.android.common.locate.platform.babel;

public class BabelReporter {
}
