package com.meituan.android.recce.views.base.business;

public class HostRunData {
}
