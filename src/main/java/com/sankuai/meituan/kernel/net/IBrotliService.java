/*
 * Declares the Brotli service that BrotliUtils obtains through the service loader, with in-memory
 * and file-to-file decoding; in-memory failures come as an IOException subtype carrying an integer
 * code.
 */
package com.sankuai.meituan.kernel.net;

import java.io.File;
import java.io.IOException;

/**
 * 解压工具，主要用作解压缩的服务接口{@link IBrotliService}
 */
public interface IBrotliService {

    /**
     * 当前版本是否支持brotli算法解压缩
     */
    boolean isSupportBrotli();

    /**
     * byte[]类型的解压缩
     */
    byte[] decodeData(byte[] source) throws BrotliException;

    /**
     * 从文件到文件的解压缩
     */
    int unzipBrotliFile(File source, File dest);

    /**
     * brotli解压失败时抛出的异常，带有错误码
     */
    final class BrotliException extends IOException {
        /**
         * Error code set at construction and read back through getCode.
         */
        private final int code;

        public BrotliException(final int code, final String string) {
            super(string);
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }
}
