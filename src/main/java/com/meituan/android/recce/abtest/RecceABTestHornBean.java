package com.meituan.android.recce.abtest;

public class RecceABTestHornBean {
}
