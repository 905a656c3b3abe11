package com.meituan.android.common.statistics.channel;

public class Channel {
}
