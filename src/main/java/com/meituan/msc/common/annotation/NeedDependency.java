package com.meituan.msc.common.annotation;

public class NeedDependency {
}
