package com.meituan.msc.modules.engine.requestPrefetch;

import java.util.Map;

public class PrefetchConfig {
    public Object pagePath;

    public Object url;

    public String getMethod() {
        return null;
    }

    public Object timeout;

    public Map<String, String> keyMap;

    public boolean enableShark;

    public String contentType;

    public Object colorTags;

    public Object enableSecuritySign;

    public Object enableSecuritySiua;
}
