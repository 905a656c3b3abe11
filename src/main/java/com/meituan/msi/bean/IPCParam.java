/*
 * Pairs a class-name string with a typed payload for an IPC call. Both fields stay null until
 * their setters run.
 */
package com.meituan.msi.bean;

public class IPCParam<T> {

    private String className;
    private T ipcParam;

    public String getClassName() {
        return className;
    }

    public T getRealIPCParam() {
        return ipcParam;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setRealIPCParam(T param) {
        this.ipcParam = param;
    }
}
