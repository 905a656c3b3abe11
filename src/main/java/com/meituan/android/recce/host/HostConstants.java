package com.meituan.android.recce.host;

public class HostConstants {
}
