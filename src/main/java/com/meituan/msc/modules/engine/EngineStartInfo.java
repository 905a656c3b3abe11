package com.meituan.msc.modules.engine;

public class EngineStartInfo {
    public Object getLibcMemBegin() {
        return null;
    }

    public Object getJavaMemBegin() {
        return null;
    }

    public void getPreloadTaskFromApplicationStart() {
    }
}
