package com.meituan.msc.modules.apploader;

public class LaunchTaskAppLoader {
}
