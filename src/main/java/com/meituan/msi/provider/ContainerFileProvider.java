package com.meituan.msi.provider;

import java.io.File;

/**
 * Msi容器的权限、路径提供方，由对应容器实现
 */
public interface ContainerFileProvider {

    /**
     * 容器定义读取的真实路径
     *
     * @return 容器定义的真实路径
     * 可能是一个文件: /data/data/xxx.apk
     * 也可能是一个文件夹：/xxx/
     * 可能也不是文件或文件夹: http://xxx.example
     */
    String getRealPath(String path);

    /**
     * 某个path是否可读，容器自行判断
     */
    boolean canRead(String path);

    /**
     * 某个path是否可写，容器自行判断
     */
    boolean canWrite(String path);

    /**
     * 容器内getTmpFile的实现
     */
    String getContainerTmpFile(String path);

    /**
     * miniapp root dir
     */
    File getMiniAppDir();

    /**
     * In the default provider this type adds a "tmp_" prefix to the name, and any other type
     * returns the name unchanged.
     */
    int ADD_TMP_FOR_NAME = 0;

    /**
     * 获取临时文件的文件名
     */
    String getTempFileName(String fileName, int type);

    /**
     * get abs tmp dir [返回后带/]
     */
    String getTmpDir();

    /**
     * get abs usr dir [返回后带/]
     */
    String getUsrDir();

    /**
     * Implementations may return null, as the default provider always does.
     */
    String read(String realPath, String encoding);

    void write(String realPath, String data);
}
