package com.meituan.msc.modules.msi;

public class MsiModule {
}
