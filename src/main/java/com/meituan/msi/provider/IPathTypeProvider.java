package com.meituan.msi.provider;

import com.meituan.msi.bean.FilePathInfo;

/**
 * Sorts a path an API was given (network, container package, local file) and maps it to a real
 * path.
 */
public interface IPathTypeProvider {
    FilePathInfo getPathType(String path);
}
