/*
 * Classifies a path string as UNKNOWN, NETWORK, DIO or LOCAL. Network URLs are recognized before
 * resolution. Other paths first go through the injected ContainerFileProvider, and only a resolved
 * path is probed with DioFile.
 */
package com.meituan.msi.provider;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.dio.easy.DioFile;
import com.meituan.msi.bean.FilePathInfo;
import com.meituan.msi.bean.PathType;

public class DefaultPathTypeProvider implements IPathTypeProvider {

    private final ContainerFileProvider containerFileProvider;

    public DefaultPathTypeProvider(ContainerFileProvider containerFileProvider) {
        this.containerFileProvider = containerFileProvider;
    }

    @Override
    public FilePathInfo getPathType(String path) {
        if (TextUtils.isEmpty(path)) {
            return createFilePathInfo(PathType.UNKNOWN, path);
        }
        if (URLUtil.isNetworkUrl(path)) {
            return createFilePathInfo(PathType.NETWORK, path);
        }
        // Returns UNKNOWN with the original path when the provider cannot resolve it, e.g. a
        // relative non-msifile path.
        String realPath = containerFileProvider.getRealPath(path);
        if (TextUtils.isEmpty(realPath)) {
            return createFilePathInfo(PathType.UNKNOWN, path);
        }
        DioFile dioFile = new DioFile(realPath);
        boolean isDio = dioFile.isDioFile();
        // A path that points inside a dio archive is not itself a dio file, so the prefix up to
        // ".dio" is tested instead, e.g. "/a/pkg.dio/img.png" is checked as "/a/pkg.dio".
        if (!isDio && realPath.contains("dio")) {
            // 检查路径中 .dio 之前的部分是否为 dio 文件
            int dioIndex = realPath.indexOf(".dio");
            String dioFileName = realPath.substring(0, dioIndex + 4);
            isDio = new DioFile(dioFileName).isDioFile();
        }
        if (isDio) {
            // The DIO result carries the path of the full resolved file, not the archive prefix
            // used in the check.
            return createFilePathInfo(PathType.DIO, dioFile.getPath());
        }
        return createFilePathInfo(PathType.LOCAL, realPath);
    }

    private FilePathInfo createFilePathInfo(PathType type, String realPath) {
        FilePathInfo pathInfo = new FilePathInfo();
        pathInfo.type = type;
        pathInfo.realPath = realPath;
        return pathInfo;
    }
}
