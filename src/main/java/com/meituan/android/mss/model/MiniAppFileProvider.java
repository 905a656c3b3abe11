/*
 * Adapts a runtime object to the container file provider interface. The directory and path lookups
 * cast provider to IRuntime on each call, fetch its FileProtocolService module and forward the
 * request to it. getTempFileName works on the path string alone, without touching the runtime.
 */
package com.meituan.android.mss.model;

import com.meituan.msc.lib.interfaces.FileProtocolService;
import com.meituan.msc.common.framework.interfaces.IRuntime;
import com.meituan.msi.provider.ContainerFileProvider;

import java.io.File;

public final class MiniAppFileProvider implements ContainerFileProvider {
    /**
     * The path methods cast this to IRuntime, so any other object, or null, makes them throw.
     */
    public Object provider;

    public MiniAppFileProvider(IRuntime engine) {
        this.provider = engine;
    }

    /**
     * Leaves provider null, so it must be assigned before any path method is called.
     */
    public MiniAppFileProvider() {

    }

    @Override
    public final String getUsrDir() {
        // The module is looked up again on every call and never cached.
        FileProtocolService fileProtocolService = ((IRuntime) provider).getModule(FileProtocolService.class);
        return fileProtocolService.getUsrDir();
    }

    @Override
    public final String getTmpDir() {
        FileProtocolService fileProtocolService = ((IRuntime) provider).getModule(FileProtocolService.class);
        return fileProtocolService.getTmpDir();
    }

    @Override
    public final String getContainerTmpFile(String name) {
        FileProtocolService fileProtocolService = ((IRuntime) provider).getModule(FileProtocolService.class);
        // No separator is inserted between prefix and name, so any separator must already end the
        // prefix.
        return fileProtocolService.getTmpFilePrefix() + name;
    }

    @Override
    public final String getTempFileName(String filePath, int type) {
        // 0: 临时文件名.
        return type == 0 ? "tmp_" + filePath : filePath;
    }

    @Override
    public final String getRealPath(String jsPath) {
        FileProtocolService fileProtocolService = ((IRuntime) provider).getModule(FileProtocolService.class);
        return fileProtocolService.getRealPath(jsPath);
    }

    @Override
    public final boolean canRead(String jsPath) {
        return false;
    }

    @Override
    public final boolean canWrite(String jsPath) {
        return false;
    }

    @Override
    public final void write(String filePath, String data) {

    }

    @Override
    public final String read(String filePath, String options) {
        return null;
    }

    @Override
    public final File getMiniAppDir() {
        FileProtocolService fileProtocolService = ((IRuntime) provider).getModule(FileProtocolService.class);
        return fileProtocolService.getMiniAppDir();
    }
}
