package com.meituan.msc.modules.api.msi;

public class NamedThreadFactory {
}
