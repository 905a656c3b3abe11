package com.meituan.android.common.locate.model;

public class MTAddress {
}
