package com.meituan.android.mss.model;

import com.meituan.msc.lib.interfaces.d_2;
import com.meituan.msc.modules.engine.p;
import com.meituan.msi.provider.ContainerFileProvider;

import java.io.File;

public final class MiniAppFileProvider implements ContainerFileProvider {
    /**
     * The path methods cast this to p, so any other object, or null, makes them throw.
     */
    public Object provider;

    public MiniAppFileProvider(p engine) {
        this.provider = engine;
    }

    /**
     * Leaves provider null. Only the methods that never touch provider work on such an instance.
     */
    public MiniAppFileProvider() {

    }

    @Override
    public final String getUsrDir() {
        d_2 fileProtocolService = ((p) provider).R(d_2.class);
        return fileProtocolService.U();
    }

    @Override
    public final String getTmpDir() {
        d_2 fileProtocolService = ((p) provider).R(d_2.class);
        return fileProtocolService.B();
    }

    @Override
    public final String getContainerTmpFile(String name) {
        d_2 fileProtocolService = ((p) provider).R(d_2.class);
        // name is appended as-is, with no separator inserted.
        return fileProtocolService.t1() + name;
    }

    /**
     * Type 0 adds the prefix "tmp_", for example "a.jpg" becomes "tmp_a.jpg". Any other type
     * returns the path unchanged.
     */
    @Override
    public final String getTempFileName(String filePath, int type) {
        // 0: 临时文件名.
        return type == 0 ? "tmp_" + filePath : filePath;
    }

    @Override
    public final String getRealPath(String jsPath) {
        d_2 fileProtocolService = ((p) provider).R(d_2.class);
        return fileProtocolService.S0(jsPath);
    }

    /**
     * canRead and canWrite always answer false, write does nothing and read returns null, whatever
     * the path.
     */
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
        d_2 fileProtocolService = ((p) provider).R(d_2.class);
        return fileProtocolService.getMiniAppDir();
    }
}
