package com.meituan.msc.modules.apploader.launchtasks;

public class InjectBasePkgRunnable {
    public void run() {
    }
}
