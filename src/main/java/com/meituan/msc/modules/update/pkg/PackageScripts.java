/*
 * Lists the logic-layer scripts at the top level of a package's local path and evaluates them in a
 * page runtime in sorted path order. injectServiceScripts reads each file as UTF-8 and counts the
 * scripts evaluated; a read failure is rethrown as IllegalStateException.
 */
package com.meituan.msc.modules.update.pkg;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.engine.PageRuntimeBase;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 代码包中逻辑层脚本的读取与注入：包（目录或 .dio 压缩包）根下 service 开头的 .js 文件按文件名顺序交给 JS 引擎。
 */
public final class PackageScripts {
    private PackageScripts() {
    }

    public static List<DioFile> serviceScripts(PackageInfoWrapper pkg) {
        List<DioFile> scripts = new ArrayList<>();
        // A null package or one without a local path yields an empty list, not an error.
        if (pkg == null || pkg.getLocalPath() == null) {
            return scripts;
        }
        // listFiles can return null, for example for a missing path, so that case is checked.
        DioFile[] files = new DioFile(pkg.getLocalPath()).listFiles();
        if (files != null) {
            for (DioFile file : files) {
                String name = file.getName();
                // Only top-level files are matched, not subdirectories. "service.js" and
                // "app-service-1.js" qualify, while "page.js" and "service.json" do not.
                if (file.isFile() && name.endsWith(".js") && (name.startsWith("service") || name.startsWith("app-service"))) {
                    scripts.add(file);
                }
            }
        }
        // The comparison is lexicographic by path, so "service10.js" sorts before "service2.js".
        Collections.sort(scripts, (a, b) -> a.getPath().compareTo(b.getPath()));
        return scripts;
    }

    public static String read(DioFile file) throws IOException {
        return new String(file.readContent(), StandardCharsets.UTF_8);
    }

    /** 注入包内的逻辑层脚本，返回注入个数；读文件失败时抛出 IllegalStateException */
    public static int injectServiceScripts(PackageInfoWrapper pkg, PageRuntimeBase runtime) {
        List<DioFile> scripts = serviceScripts(pkg);
        int injected = 0;
        for (DioFile script : scripts) {
            try {
                // With a null runtime nothing is read or evaluated, and 0 is returned.
                if (runtime != null) {
                    runtime.evaluateScript(script.getName(), read(script));
                    injected++;
                }
            } catch (IOException e) {
                // Stops at the first unreadable file; scripts evaluated before it stay evaluated.
                throw new IllegalStateException("read " + script + " failed", e);
            }
        }
        return injected;
    }
}
