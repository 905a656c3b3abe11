package com.meituan.android.recce.utils;

public class RecceReportSwitch {
}
