package com.meituan.msc.modules.engine;

import android.content.Context;

import com.meituan.msc.lib.interfaces.FileProtocolService;

import java.io.File;
import java.io.IOException;

/**
 * 运行时的文件协议："msc://usr/…" 对应应用目录下 msc/<appId>/usr，"msc://tmp/…" 对应缓存目录下 msc/<appId>/tmp。
 */
public class EngineFileProtocolService implements FileProtocolService {
    public static final String PROTOCOL = "msc://";

    private final Context context;
    private final String appId;

    public EngineFileProtocolService(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public String getFileProtocol() {
        return PROTOCOL;
    }

    @Override
    public String getUsrDir() {
        return new File(context.getFilesDir(), "msc/" + appId + "/usr").getAbsolutePath();
    }

    @Override
    public String getTmpDir() {
        return new File(context.getCacheDir(), "msc/" + appId + "/tmp").getAbsolutePath();
    }

    @Override
    public String getTmpFilePrefix() {
        return getTmpDir() + File.separator;
    }

    @Override
    public String getRealPath(String protocolPath) {
        if (protocolPath == null || !protocolPath.startsWith(PROTOCOL)) {
            return protocolPath;
        }
        String rest = protocolPath.substring(PROTOCOL.length());
        if (rest.startsWith("usr/")) {
            return resolveInside(getUsrDir(), rest.substring(4));
        }
        if (rest.startsWith("tmp/")) {
            return resolveInside(getTmpDir(), rest.substring(4));
        }
        return null;
    }

    private static String resolveInside(String baseDir, String relative) {
        File file = new File(baseDir, relative);
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            if (target.equals(base) || target.startsWith(base + File.separator)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
