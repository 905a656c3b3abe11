/*
 * Holds eleven error names in a fixed order as one shared array.
 */
package com.meituan.android.cipstorage;

public abstract class StorageErrors {
    static final String[] ERROR_NAMES = {"err_load_so", "err_mmap", "err_crc", "err_write", "err_read", "err_object",
            "err_thread_lock", "err_file_lock", "err_malloc", "err_enlarge", "total_enlarge"};
}
