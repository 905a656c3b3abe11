package com.meituan.android.common.badge;

/** A detail a business adds to the badge beside the standard ones. */
public class CustomizedInfo {
}
