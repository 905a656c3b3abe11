package com.meituan.msc.modules.update;

public class PackageReport {
}
