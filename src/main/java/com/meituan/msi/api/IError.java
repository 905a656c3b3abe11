package com.meituan.msi.api;

/**
 * An error code with its level (1 ignore, 2 general, 3 serious, 4 fatal).
 */
public interface IError {
    int getErrno();

    int getErrorLevel();
}
