package com.meituan.msc.common.utils;

import android.content.Context;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.lib.interfaces.FileProtocolService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取包内文件的内容
 */
public class PackageContentReader {
    /** 下拉刷新的自定义图标；未接入图片加载时返回 null，调用方改用内置图标 */
    public static Object loadImage(Context context, String url, FileProtocolService fileService) {
        return null;
    }

    /** 包内文件（可能在 dio 归档里）的全部字节 */
    public static byte[] readBytes(DioFile file) throws IOException {
        try (InputStream in = file.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
