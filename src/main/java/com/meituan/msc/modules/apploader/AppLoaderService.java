package com.meituan.msc.modules.apploader;

import org.json.JSONObject;

public class AppLoaderService {
    public JSONObject getHornConfigFor(String arg0) {
        return null;
    }

    public Object baseInfo() {
        return null;
    }

    public JSONObject hornConfig() {
        return null;
    }
}
