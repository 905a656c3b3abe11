/*
 * Names the three native libraries that the base loader is given to initialize for the QuickJS
 * engine.
 */
package com.meituan.android.mrn.engine.quickjs;

class QuickJSDynLoaderEngine extends JSDynLoaderEngineBase {
    private static final String[] QUICKJS_LIBS = {"msc_jsi", "mtquickjsi", "quickjs-executor-release"};

    @Override
    public String[] getInitSoList() {
        return QUICKJS_LIBS;
    }
}
