package com.meituan.msc.common.config;

public class MSCConfig {
}
