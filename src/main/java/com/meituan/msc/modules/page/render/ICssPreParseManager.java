package com.meituan.msc.modules.page.render;

public class ICssPreParseManager {
    public Object getPreParseStage() {
        return null;
    }

    public void preParse() {
    }
}
