package com.meituan.msi.addapter.share;

public class MTShareListenerPlus {
}
