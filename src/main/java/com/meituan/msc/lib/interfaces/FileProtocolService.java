package com.meituan.msc.lib.interfaces;

public class FileProtocolService {
    public Object getFileProtocol() {
        return null;
    }
}
