package com.meituan.msi.bean;

/**
 * Kind of path an API was given, as IPathTypeProvider sorts it.
 */
public enum PathType {
    UNKNOWN,
    NETWORK,
    DIO,
    LOCAL
}
