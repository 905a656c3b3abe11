package com.meituan.msc.modules.engine;

import android.content.Context;

import com.meituan.msc.lib.interfaces.FileProtocolService;
import com.meituan.msi.provider.DefaultContainerFileProvider;

import java.io.File;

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
            // Null and non-protocol paths come back unchanged, so callers may also pass real
            // paths.
            return protocolPath;
        }
        String rest = protocolPath.substring(PROTOCOL.length());
        if (rest.startsWith("usr/")) {
            return DefaultContainerFileProvider.resolveInside(getUsrDir() + File.separator, rest.substring(4));
        }
        if (rest.startsWith("tmp/")) {
            return DefaultContainerFileProvider.resolveInside(getTmpDir() + File.separator, rest.substring(4));
        }
        return null;
    }
}
