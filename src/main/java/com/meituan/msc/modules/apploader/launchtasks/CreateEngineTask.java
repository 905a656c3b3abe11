package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.Node;

public class CreateEngineTask {
    public Object engine;

    public static void onCreateFailed(CreateEngineTask arg0, Node arg1, Exception arg2) {
    }
}
