package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.engine.PageRuntimeBase;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 代码包中逻辑层脚本的读取与注入：包目录下 service 开头的 .js 文件按文件名顺序交给 JS 引擎。
 */
public final class PackageScripts {
    private PackageScripts() {
    }

    public static List<File> serviceScripts(PackageInfoWrapper pkg) {
        List<File> scripts = new ArrayList<>();
        if (pkg == null || pkg.getLocalPath() == null) {
            return scripts;
        }
        File[] files = new File(pkg.getLocalPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(".js") && (name.startsWith("service") || name.startsWith("app-service"))) {
                    scripts.add(file);
                }
            }
        }
        Collections.sort(scripts);
        return scripts;
    }

    public static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** 注入包内的逻辑层脚本，返回注入个数；读文件失败时抛出 IllegalStateException */
    public static int injectServiceScripts(PackageInfoWrapper pkg, PageRuntimeBase runtime) {
        List<File> scripts = serviceScripts(pkg);
        for (File script : scripts) {
            try {
                if (runtime != null) {
                    runtime.evaluateScript(script.getName(), read(script));
                }
            } catch (IOException e) {
                throw new IllegalStateException("read " + script + " failed", e);
            }
        }
        return scripts.size();
    }
}
