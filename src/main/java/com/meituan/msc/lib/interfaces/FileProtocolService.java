package com.meituan.msc.lib.interfaces;

/**
 * 小程序本地文件地址的协议头（如 "msc://"）
 */
public interface FileProtocolService {
    String getFileProtocol();
}
