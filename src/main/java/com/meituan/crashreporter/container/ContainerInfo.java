package com.meituan.crashreporter.container;

public class ContainerInfo {
}
