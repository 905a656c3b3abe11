package com.meituan.msc.modules.container;

public class AppContainer {
    public void getLaunchParams() {
    }
}
