/*
 * Host contract for the mini-program file protocol: its address prefix, user and temp directories,
 * and protocol-to-real path mapping.
 */
package com.meituan.msc.lib.interfaces;

/**
 * 小程序的文件协议：本地文件地址的协议头，以及用户目录、临时目录与协议路径到真实路径的换算
 */
public interface FileProtocolService {
    String getFileProtocol();

    /** 用户文件目录 */
    String getUsrDir();

    /** 临时文件目录 */
    String getTmpDir();

    /** 临时文件名的前缀（含目录） */
    String getTmpFilePrefix();

    /** 协议路径（如 msc://usr/a.png）对应的真实路径 */
    String getRealPath(String protocolPath);

    /** 小程序目录：用户目录的上一级 */
    default java.io.File getMiniAppDir() {
        // A usr directory of /a/app1/usr gives /a/app1; a path with no parent gives null.
        return new java.io.File(getUsrDir()).getParentFile();
    }
}
