package com.meituan.msc.modules.update.metainfo;

public class MetaInfoController {
    public void applyMetaInfo(MSCEngine arg0) {
    }

    public void resetMetaInfo() {
    }
}
