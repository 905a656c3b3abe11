/*
 * Wraps another ContainerFileProvider and changes only path resolution. getRealPath sends
 * shared-channel paths to SharedChannelUtils with the global context. Other paths, and every other
 * method, go straight to the delegate.
 */
package com.meituan.msi.provider;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.util.file.SharedChannelUtils;

import java.io.File;

public class MsiContainerFileAdapter implements ContainerFileProvider {
    /**
     * Never null-checked. Every method except the shared-channel branch of getRealPath
     * dereferences it.
     */
    private final ContainerFileProvider delegate;

    public MsiContainerFileAdapter(ContainerFileProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getRealPath(String path) {
        // Shared-channel paths skip the delegate entirely, so its msifile, file: and absolute-path
        // rules and its directory confinement do not apply to them.
        if (SharedChannelUtils.isSharedChannelShame(path)) {
            return SharedChannelUtils.getSharedChannelRealPath(ApiPortalGlobalEnv.getContext(), path);
        }
        return delegate.getRealPath(path);
    }

    @Override
    public boolean canRead(String path) {
        return delegate.canRead(path);
    }

    @Override
    public boolean canWrite(String path) {
        return delegate.canWrite(path);
    }

    @Override
    public String getContainerTmpFile(String path) {
        return delegate.getContainerTmpFile(path);
    }

    @Override
    public File getMiniAppDir() {
        return delegate.getMiniAppDir();
    }

    @Override
    public String getTempFileName(String path, int type) {
        return delegate.getTempFileName(path, type);
    }

    @Override
    public String getTmpDir() {
        return delegate.getTmpDir();
    }

    @Override
    public String getUsrDir() {
        return delegate.getUsrDir();
    }

    @Override
    public String read(String realPath, String encoding) {
        return delegate.read(realPath, encoding);
    }

    @Override
    public void write(String realPath, String data) {
        delegate.write(realPath, data);
    }
}
